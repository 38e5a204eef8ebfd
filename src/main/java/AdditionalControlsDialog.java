/*
 * Shows a fixed-size, non-modal dialog holding an AdditionalControlsPanel, placed just below the
 * main LJ window. Nearly every method forwards to that panel, so the dialog handles only placement
 * and visibility while the panel owns the controls.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JDialog;

class AdditionalControlsDialog extends JDialog
{
	LJ theApplet;
	AdditionalControlsPanel p;

	AdditionalControlsDialog( LJ applet )
	{
		// The false argument makes the dialog non-modal, so the main window keeps taking input
		// while it is open.
		super( applet, "Parámetros Adicionales", false );

		setResizable( false );
		
		theApplet = applet;

		// With no layout manager the panel keeps its absolute 532 by 155 bounds, the same size
		// Show gives the dialog.
		getContentPane().setLayout( null );
		getContentPane().setBackground( Color.lightGray );

		p = new AdditionalControlsPanel( theApplet );
		p.setBounds( 0, 0, 532, 155 );
		getContentPane().add( p );

		addWindowListener( new AdditionalControlsDialogClosure( this ) );
	}

	void Show()
	{
		// Get the size of the screen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Get the bounds of the main applet window
		Rectangle bounds = theApplet.getBounds();
		// Get the location of the main applet window
		Point theAppletLocation = theApplet.getLocationOnScreen();
		// Compute the new location
		int y = theAppletLocation.y + bounds.height;
		// Check if anything is off the screen and fix as necessary.

		if ( y + 155 > screenSize.height )
			y -= 155;

		// Example: a window at y 600 with height 400 gives y 1000; on a 1080-pixel screen 1155
		// exceeds it, so y becomes 845.
		setBounds( theAppletLocation.x, y, 532, 155 );
		setVisible( true );
	}

	void Hide()
	{
		setVisible( false );
	}

	void updateControls()
	{
		p.updateControls();
	}

	void updateWidthHeight()
	{
		p.updateWidthHeight();
	}

	void showBoxControls( boolean addGravity )
	{
		p.showBoxControls( addGravity );
	}

	void showGravityLabel()
	{
		p.showGravityLabel();
	}

	void showPistonControls( boolean addArrestPiston )
	{
		p.showPistonControls( addArrestPiston );
	}

	/**
	 * Unlike the boolean overload, this shows only the piston mass and pressure labels.
	 */
	void showPistonControls()
	{
		p.showPistonMassLabel();
		p.showPressureLabels();
	}

	void showSliders()
	{
		p.showSliders();
	}

	void hideBoxControls( boolean sideBox )
	{
		p.hideBoxControls( sideBox );
	}

	void hideGravityLabel()
	{
		p.hideGravityLabel();
	}

	void hidePistonControls( boolean sideBox )
	{
		p.hidePistonControls( sideBox );
	}

	/**
	 * Hides the same two labels the no-argument showPistonControls shows.
	 */
	void hidePistonControls()
	{
		p.hidePistonMassLabel();
		p.hidePressureLabels();
	}

	void hideSliders()
	{
		p.hideSliders();
	}

	void updateValues()
	{
		p.updateValues();
	}

	void updateDensity( double density )
	{
		p.updateDensity( density );
	}

	void updateDensitySlider( double density )
	{

		p.updateDensitySlider( density );
	}
}
