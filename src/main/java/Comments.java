import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

/**
 * "Escribir Leyenda": the legend typed here goes into the next frame of the movie being saved.
 * The dialog is not modal: the control panel disables its button right after opening it, and
 * SaveMovie enables it again once the legend is written; a cancel enables it at once.
 */
class Comments extends JDialog implements ActionListener {
    LJ theApplet;
    JTextArea textArea;

    Comments(LJ theApplet) {
        super(theApplet, "Escribir Leyenda", false);
        this.theApplet = theApplet;
        setResizable(false);
        getContentPane().setLayout(null);
        getContentPane().setBackground(Color.lightGray);
        Font f = new Font("SansSerif", Font.PLAIN, 12);
        Border raised = BorderFactory.createRaisedBevelBorder();

        JLabel label = new JLabel("Leyenda para la película:");
        label.setForeground(Const.LABEL_COLOR);
        label.setFont(f);
        label.setBounds(10, 5, 280, 20);
        getContentPane().add(label);

        textArea = new JTextArea();
        textArea.setFont(f);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        JScrollPane scroll = new JScrollPane(textArea);
        scroll.setBounds(10, 25, 280, 100);
        getContentPane().add(scroll);

        JButton okButton = new JButton("Si");
        okButton.setFont(f);
        okButton.setBorder(raised);
        okButton.setBounds(45, 135, 95, 20);
        okButton.addActionListener(this);
        getContentPane().add(okButton);
        JButton cancelButton = new JButton("Cancelar");
        cancelButton.setFont(f);
        cancelButton.setBorder(raised);
        cancelButton.setBounds(160, 135, 95, 20);
        cancelButton.addActionListener(this);
        getContentPane().add(cancelButton);

        // Closing the window is a cancel.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });

        // Centred over the main window.
        int w = 305, h = 195;
        Point p = theApplet.getLocationOnScreen();
        Rectangle r = theApplet.getBounds();
        setBounds(p.x + (r.width - w)/2, p.y + (r.height - h)/2, w, h);
        setVisible(true);
    }

    private void cancel() {
        theApplet.controlPanel.enableTextButton();
        dispose();
    }

    public void actionPerformed(ActionEvent e) {
        String arg = e.getActionCommand();
        if ("Si".equals(arg)) {
            theApplet.saveMovie.setText(textArea.getText());
            dispose();
        }else if ("Cancelar".equals(arg)) cancel();
    }
}
