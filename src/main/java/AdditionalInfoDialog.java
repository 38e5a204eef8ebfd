import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Read-only counterpart of SMD's additional parameters: the walls, the GB and BB interactions and
 * the container of the frame on screen. PlayerControlPanel calls updateControls every frame.
 */
class AdditionalInfoDialog extends JDialog
{
	MovieViewer theApplet;
	PlayerParameters param;

	JLabel abLabel, bbLabel, wallsLabel, containerTitleLabel;
	JLabel gravityLabel1, gravityLabel2, pressureLabel1, pressureLabel2;
	JLabel pistonMassLabel1, pistonMassLabel2, arrestedLabel;

	AdditionalInfoDialog( MovieViewer applet )
	{
		// Non-modal, so the player stays usable while the dialog is open.
		super( applet, "Informaci\u00f3n Adicional", false );

		setResizable( false );

		theApplet = applet;
		param = applet.screenPanel.param;

		Font thePlainFont = new Font( "SansSerif", Font.PLAIN, 12 );
		Font theBoldFont = new Font( "SansSerif", Font.BOLD, 12 );

		// Null layout: every label is placed by absolute bounds inside the fixed 440x120 size used
		// in Show.
		JPanel p = new JPanel();
		p.setLayout( null );
		p.setBackground( Color.lightGray );
		p.setBounds( 0, 0, 440, 120 );

		title( p, "Interacci\u00f3n GB (par\u00e1m.): ", 10, 5, 160, thePlainFont );
		abLabel = value( p, 170, 5, thePlainFont );
		title( p, "Interacci\u00f3n BB (par\u00e1m.): ", 10, 25, 160, thePlainFont );
		bbLabel = value( p, 170, 25, thePlainFont );
		title( p, "Condiciones de Contorno:", 10, 50, 215, theBoldFont );
		wallsLabel = value( p, 10, 67, thePlainFont );
		wallsLabel.setSize( 215, 15 );

		// dividing line
		JPanel line = new JPanel();
		line.setBounds( 229, 0, 5, 120 );
		line.setBorder( BorderFactory.createMatteBorder( 0, 2, 0, 0, Color.gray ) );
		p.add( line );

		containerTitleLabel = title( p, "", 240, 5, 200, theBoldFont );

		// The box shows its gravity; a piston its external pressure and mass, or that it is
		// arrested. Both sets share the rows below the title and only one is visible.
		gravityLabel1 = title( p, "Gravedad: ", 245, 25, 120, thePlainFont );
		gravityLabel2 = value( p, 365, 25, thePlainFont );
		pressureLabel1 = title( p, "Presi\u00f3n Externa:", 245, 25, 120, thePlainFont );
		pressureLabel2 = value( p, 365, 25, thePlainFont );
		pistonMassLabel1 = title( p, "Masa del Pist\u00f3n: ", 245, 45, 120, thePlainFont );
		pistonMassLabel2 = value( p, 365, 45, thePlainFont );
		arrestedLabel = title( p, "Posici\u00f3n Bloqueada", 245, 25, 150, thePlainFont );
		// Nothing is told about the container until a frame is read.
		showPair( gravityLabel1, gravityLabel2, false );
		showPair( pressureLabel1, pressureLabel2, false );
		showPair( pistonMassLabel1, pistonMassLabel2, false );
		arrestedLabel.setVisible( false );

		getContentPane().setLayout( null );
		getContentPane().setBackground( Color.lightGray );
		getContentPane().add( p );

		// Closing the window from its title bar hides it like the panel's button does, so the
		// button offers to show it again.
		addWindowListener( new WindowAdapter()
		{
			public void windowClosing( WindowEvent e )
			{
				theApplet.controlPanel.updateShowAddInfoButton();
				Hide();
			}
		} );
	}

	JLabel title( JPanel p, String text, int x, int y, int width, Font font )
	{
		JLabel label = new JLabel( text );
		label.setForeground( Const.LABEL_COLOR );
		label.setFont( font );
		label.setBounds( x, y, width, 15 );
		p.add( label );
		return label;
	}

	JLabel value( JPanel p, int x, int y, Font font )
	{
		JLabel label = new JLabel();
		label.setForeground( Color.black );
		label.setFont( font );
		label.setBounds( x, y, 70, 15 );
		p.add( label );
		return label;
	}

	void Show()
	{
		// Get the size of the screen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Get the bounds of the main player window
		Rectangle bounds = theApplet.getBounds();
		// Get the location of the main player window
		Point theAppletLocation = theApplet.getLocationOnScreen();
		// The dialog sits directly below the player window; if it would run past the screen bottom
		// it is moved up by its height, so it may overlap the player.
		int y = theAppletLocation.y + bounds.height;
		if ( y + 120 > screenSize.height )
			y -= 120;
		setBounds( theAppletLocation.x, y, 440, 120 );
		setVisible( true );
	}

	void Hide()
	{
		setVisible( false );
	}

	/**
	 * Shows the values of the frame just read. A label is set only when its text changes.
	 */
	void updateControls()
	{
		setValue( abLabel, param.epsilonAB );
		setValue( bbLabel, param.epsilonBB );
		// MovieViewer has already compared the epsilons with the previous frame's for the
		// potential energy spectrum; they become the previous values for the next frame.
		param.updateOldAB();
		param.updateOldBB();

		// wallsType 0 is periodic (no walls) and 1 is reflecting walls.
		setText( wallsLabel, param.wallsType == 0 ? "Sin Paredes (peri\u00f3dicas)" : "Paredes Reflectantes" );

		boolean box = param.piston == 0;
		// An arrested piston is saved with no mass.
		boolean arrested = !box && param.massPiston == 0;
		setText( containerTitleLabel, box ? "Contenedor R\u00edgido(par\u00e1m.) :" : "Par\u00e1metros del Pist\u00f3n :" );
		showPair( gravityLabel1, gravityLabel2, box );
		showPair( pressureLabel1, pressureLabel2, !box && !arrested );
		showPair( pistonMassLabel1, pistonMassLabel2, !box && !arrested );
		arrestedLabel.setVisible( arrested );
		if ( box )
		{
			// A box without gravity is saved with gravity 0.
			if ( param.gravityValue > 0 )
				setValue( gravityLabel2, param.gravityValue );
			else
				setText( gravityLabel2, "No" );
		}
		else if ( !arrested )
		{
			setValue( pressureLabel2, param.pistonP );
			setValue( pistonMassLabel2, param.massPiston );
		}
	}

	void showPair( JLabel title, JLabel value, boolean visible )
	{
		title.setVisible( visible );
		value.setVisible( visible );
	}

	/**
	 * Shows value rounded to three decimals, e.g. 0.12345 becomes 0.123.
	 */
	void setValue( JLabel label, double value )
	{
		setText( label, Float.toString( (int) ( 1000 * ( value + 0.0005 ) ) / (float) 1000 ) );
	}

	void setText( JLabel label, String text )
	{
		if ( !text.equals( label.getText() ) )
			label.setText( text );
	}
}
