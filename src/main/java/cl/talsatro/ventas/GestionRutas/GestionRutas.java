/*
 * Starts the application: main installs a skin look and feel, then shows a login window whose
 * constructor builds the form and opens a single PostgreSQL connection. That connection is also
 * stored in a static field, which getConexion hands to the rest of the program. Pressing Ingresar
 * looks up the typed user code in the vendedor table and compares the stored password and role
 * with the form. On success it opens the Admin window and hides the login window. If connecting
 * fails, the error is only printed: getConexion then returns null and the login button reports the
 * missing connection.
 */
package cl.talsatro.ventas.GestionRutas;

import com.l2fprod.gui.plaf.skin.Skin;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;

// ########################################
// ########## CLASE PRINCIPAL #############
// ########################################
public class GestionRutas extends JFrame {

    private JButton BotonIngresar;
    private JComboBox ComboModalidad;
    /**
     * Shared connection that getConexion returns; it is assigned only after getConnection succeeds
     * and stays null otherwise.
     */
    private static Connection ConnStatic;
    private JLabel LabelClave;
    private JLabel LabelCodigo;
    private JLabel LabelModalidad;
    private JLabel LabelSistema;
    private JLabel LabelTalsatro;
    private JTextField TextoCodigo;
    private JPasswordField TextoPassword;
    private String Usuario;
    private Connection conn;
    private ResultSet rs;
    private ResultSetMetaData rsmd;

    public GestionRutas() {

        // The form is built before connecting, so the window still appears, with no connection, if
        // the database cannot be reached.
        initComponents();
        iniciarConexiones();



    }

    private void BotonIngresarActionPerformed(ActionEvent evt) {

        int NumFilas = 0;
        String Clave = null, Modalidad = null;
        // Stops early so that the query below is never run against a null connection.
        if (conn == null) {
            JOptionPane.showMessageDialog(this, "Error: No hay conexión con la base de datos", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            // A scrollable result set is requested because the code calls last, getRow and
            // absolute, which a forward-only result set would reject.
            PreparedStatement pstmt = conn.prepareStatement("select * from vendedor where cod_vend=?", ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
            pstmt.setString(1, TextoCodigo.getText());
            rs = pstmt.executeQuery();
            rs.last();
            // After last(), getRow gives the number of the last row, so it equals the row count;
            // with no matching user, last() finds no row and getRow returns 0.
            NumFilas = rs.getRow();
            rs.beforeFirst();
            if (NumFilas > 0) {
                // Columns are read by position (2 as the password, 7 as the modality), so this
                // depends on the column order of the vendedor table.
                rs.absolute(1);

                Clave = rs.getString(2);
                Modalidad = rs.getString(7);
            }
            // Both closes sit inside the try, so they are skipped when the query throws.
            rs.close();
            pstmt.close();

        } catch (SQLException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Error: No se puede consultar el usuario\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Checked in order: unknown code, then password mismatch, then role mismatch, and only one
        // message is shown.
        if (NumFilas == 0) {
            JOptionPane.showMessageDialog(this, "Error: Ud no es un usuario del sistema", "Error", JOptionPane.ERROR_MESSAGE);

        } else if (!Clave.equals(TextoPassword.getText())) {
            JOptionPane.showMessageDialog(this, "Error: su contraseña es incorrecta", "Error", JOptionPane.ERROR_MESSAGE);

        } else if (ComboModalidad.getSelectedItem().toString().equals("Administrador") && Modalidad.equals("Usuario")) {
            JOptionPane.showMessageDialog(this, "Error: Ud no puede iniciar sesión como Administrador", "Error", JOptionPane.ERROR_MESSAGE);

        } else {

            // The combo offers only "Administrador", so a successful login always opens Admin; the
            // login frame is hidden rather than disposed.
            if (ComboModalidad.getSelectedItem().toString().equals("Administrador")) {
                new Admin().setVisible(true);
            }
            setVisible(false);

        }
    }

    /**
     * Called from windowClosing, so closing the login window ends the program even before a login.
     */
    final void exitForm(WindowEvent evt) {
        System.exit(0);
    }

    public static Connection getConexion(){
        return ConnStatic;
    }
    
    private void iniciarConexiones() {

        try {
            // Registers the JDBC driver; if the class is missing the error is only printed and the
            // connection attempt below still runs.
            Class.forName("org.postgresql.Driver");

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // The host comes from the system property ventas.host, or a built-in default when it
            // is unset. stringtype=unspecified sends string parameters untyped so the server
            // infers their types.
            conn = DriverManager.getConnection("jdbc:postgresql://" + System.getProperty("ventas.host", "203.0.113.10") + ":5432/ventas?stringtype=unspecified", "usuario_ventas", "");
            ConnStatic = conn;
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
        LabelCodigo = new JLabel();
        LabelClave = new JLabel();
        TextoCodigo = new JTextField();
        TextoPassword = new JPasswordField();
        ComboModalidad = new JComboBox();
        LabelModalidad = new JLabel();
        BotonIngresar = new JButton();
        LabelSistema = new JLabel();
        LabelTalsatro = new JLabel();
        getContentPane().setLayout(new java.awt.GridBagLayout());

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Gestión de Rutas");
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        LabelCodigo.setText("Código de Usuario");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        getContentPane().add(LabelCodigo, gridBagConstraints);

        LabelClave.setText("Contraseña");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        getContentPane().add(LabelClave, gridBagConstraints);

        TextoCodigo.setMaximumSize(new Dimension(Integer.MAX_VALUE, 22));
        TextoCodigo.setMinimumSize(new Dimension(4, 22));
        TextoCodigo.setPreferredSize(new Dimension(4, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        getContentPane().add(TextoCodigo, gridBagConstraints);

        TextoPassword.setMinimumSize(new Dimension(4, 22));
        TextoPassword.setPreferredSize(new Dimension(4, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        getContentPane().add(TextoPassword, gridBagConstraints);

        // Only one modality is listed, so the selection is always "Administrador".
        ComboModalidad.setModel(new DefaultComboBoxModel(new String[]{"Administrador"}));
        ComboModalidad.setMaximumSize(new Dimension(32767, 24));
        ComboModalidad.setPreferredSize(new Dimension(88, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        getContentPane().add(ComboModalidad, gridBagConstraints);

        LabelModalidad.setText("Modalidad");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        getContentPane().add(LabelModalidad, gridBagConstraints);

        BotonIngresar.setText("Ingresar");
        BotonIngresar.setPreferredSize(new Dimension(90, 23));
        BotonIngresar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                BotonIngresarActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        // The button takes the extra space in both directions, which pushes the rows above it to
        // the top.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        getContentPane().add(BotonIngresar, gridBagConstraints);

        LabelSistema.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 24));
        LabelSistema.setText("Sistema de Gestión de Rutas");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        getContentPane().add(LabelSistema, gridBagConstraints);

        LabelTalsatro.setFont(new Font("Microsoft Sans Serif", Font.BOLD, 24));
        LabelTalsatro.setForeground(new Color(255, 0, 0));
        LabelTalsatro.setText("TALSATRO LTDA.");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        getContentPane().add(LabelTalsatro, gridBagConstraints);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the 360x262 window; on a 1920x1080 screen it lands at (780, 409).
        setBounds((screenSize.width - 360) / 2, (screenSize.height - 262) / 2, 360, 262);
    }//GEN-END:initComponents
    // </editor-fold>

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {

        try {
            // Loads the theme pack from the classpath; any failure in these three steps is printed
            // and the default look and feel stays.
            Skin Skin1 = SkinLookAndFeel.loadThemePack(GestionRutas.class.getResource("/recursos/themepacks/aquathemepack.zip"));
            SkinLookAndFeel.setSkin(Skin1);
            UIManager.setLookAndFeel(new SkinLookAndFeel());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built after the look and feel is set, so its components pick up the skin.
        GestionRutas mainFrame = new GestionRutas();
        mainFrame.setVisible(true);
    }

}
