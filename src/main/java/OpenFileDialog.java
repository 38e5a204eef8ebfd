/*
 * Builds a non-modal list dialog from the given file names and hands the chosen entry, prefixed by
 * a fixed directory, to the window that owns it. Each outer constructor picks the directory and
 * titles, then records either an LJ or a MovieViewer. Show centers the dialog on that owner and
 * preselects the first entry. open() prefers the LJ, so a dialog built for the player falls
 * through to the viewer.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;

/**
 * Lists the predefined experiments (SMD) or movies (SMDPlayer) named in the program's
 * args/Args.txt, one file name a line, each file lying beside Args.txt, and opens the chosen one.
 */
class OpenFileDialog extends JDialog implements ActionListener {
    LJ lj;
    MovieViewer viewer;
    String args[];
    String directory;
    JList list;

    OpenFileDialog(LJ lj, String args[]) {
        this(lj, args, "SMDClasses/args/", "Abrir Experimento Prefijado", "Experimentos prefijados:");
        // lj is set only after the shared constructor returns, and it stays null for a dialog
        // built by the viewer constructor.
        this.lj = lj;
    }

    OpenFileDialog(MovieViewer viewer, String args[]) {
        this(viewer, args, "SMDPlayerClasses/args/", "Abrir una Pel\u00edcula Prefijada", "Pel\u00edculas prefijadas:");
        this.viewer = viewer;
        // The player offers its movies as soon as it starts.
        if (!getStatus()) Show();
    }

    private OpenFileDialog(JFrame owner, String args[], String directory, String title, String listTitle) {
        // false makes the dialog non-modal, so the owner window stays usable while the list is
        // open.
        super(owner, title, false);
        this.args = args;
        this.directory = directory;
        setResizable(false);
        getContentPane().setLayout(null);
        getContentPane().setBackground(Color.lightGray);
        Font f = new Font("SansSerif", Font.PLAIN, 12);
        Border raised = BorderFactory.createRaisedBevelBorder();

        JLabel label = new JLabel(listTitle);
        label.setForeground(Const.LABEL_COLOR);
        label.setFont(new Font("SansSerif", Font.BOLD, 12));
        label.setBounds(10, 5, 260, 20);
        getContentPane().add(label);

        // Shown without folder and extension.
        String names[] = new String[args == null ? 0 : args.length];
        for (int i = 0; i < names.length; i++) {
            String s = new java.io.File(args[i]).getName();
            int dot = s.lastIndexOf('.');
            // For example, "sub/gas.txt" shows as "gas" and "a.b.c" as "a.b". A name such as ".x"
            // has its dot at index 0 and is kept whole.
            names[i] = (dot > 0) ? s.substring(0, dot) : s;
        }
        // List positions match the args indices, and open() relies on that.
        list = new JList(names);
        list.setFont(f);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scroll = new JScrollPane(list);
        scroll.setBounds(10, 25, 260, 130);
        getContentPane().add(scroll);

        JButton openButton = new JButton("Abrir");
        openButton.setFont(f);
        openButton.setBorder(raised);
        openButton.setBounds(35, 165, 95, 20);
        openButton.addActionListener(this);
        getContentPane().add(openButton);
        JButton cancelButton = new JButton("Cancelar");
        cancelButton.setFont(f);
        cancelButton.setBorder(raised);
        cancelButton.setBounds(150, 165, 95, 20);
        cancelButton.addActionListener(this);
        getContentPane().add(cancelButton);

        setSize(285, 225);
    }

    /**
     * True when Args.txt named nothing, so there is nothing to offer.
     */
    boolean getStatus() {
        return args == null || args.length == 0;
    }

    void Show() {
        JFrame owner = (JFrame) getOwner();
        Point p = owner.getLocationOnScreen();
        Rectangle r = owner.getBounds();
        // For example, an owner at (100, 50) sized 600x400 places the 285x225 dialog at (257,
        // 137).
        setLocation(p.x + (r.width - getWidth())/2, p.y + (r.height - getHeight())/2);
        // On an empty list JList ignores index 0, so nothing is selected and open() returns early.
        if (list.getSelectedIndex() < 0) list.setSelectedIndex(0);
        setVisible(true);
    }

    private void open() {
        int i = list.getSelectedIndex();
        if (i < 0) return;
        setVisible(false);
        // The path uses the raw args entry, not the shortened name shown in the list.
        if (lj != null) lj.startNewSimulation(directory + args[i]);
        else viewer.startNewMovie(directory + args[i]);
    }

    public void actionPerformed(ActionEvent e) {
        String arg = e.getActionCommand();
        // Commands are the button texts, so renaming a button means changing these strings too.
        if ("Abrir".equals(arg)) open();
        else if ("Cancelar".equals(arg)) setVisible(false);
    }
}
