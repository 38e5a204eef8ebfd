// Stand-in for Sun's Jimi image library: the exception Jimi.putImage throws when it cannot write.
package com.sun.jimi.core;

public class JimiException extends Exception {

	public JimiException(String message) {
		super(message);
	}
}
