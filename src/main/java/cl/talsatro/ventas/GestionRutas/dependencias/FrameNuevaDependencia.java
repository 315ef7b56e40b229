/*
 * Enters one dependencia for a company: the user types a name, address, city and comuna, picks a
 * vendor, and Ingresar inserts a dependencia row. The company RUT and the dependencia type are not
 * on the form; they come from setRut and setTipoDependencia, which the caller has to run before
 * Ingresar. On Ingresar the vendor name is turned into its cod_vend with one query, and the type
 * name into its cod_tipo with a subquery inside the insert. After a successful insert the text
 * fields are cleared and the FrameDependencias table is refilled. A failed lookup or insert shows
 * a dialog and stops before the later steps.
 */
package cl.talsatro.ventas.GestionRutas.dependencias;

import cl.talsatro.ventas.GestionRutas.GestionRutas;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JOptionPane;

public class FrameNuevaDependencia  extends javax.swing.JInternalFrame {
    ////***************Variables*************************////
    private javax.swing.JButton BotonIngresar;
    /**
     * The first item is the "--Seleccionar--" placeholder, followed by vendor names; the insert
     * needs the vendor code, so the chosen name is looked up again.
     */
    private javax.swing.JComboBox ComboVendedor;
    private javax.swing.JFrame FramePadre;
    private javax.swing.JLabel LabelCiudad;
    private javax.swing.JLabel LabelComuna;
    private javax.swing.JLabel LabelDireccion;
    private javax.swing.JLabel LabelNombre;
    /**
     * Company RUT stored with each insert; it is set only by setRut and kept across inserts.
     */
    private String RutEmpresa;
    private javax.swing.JTextField TextoCiudad;
    private javax.swing.JTextField TextoComuna;
    private javax.swing.JTextField TextoDireccion;
    private javax.swing.JTextField TextoNombre;
    /**
     * Type name resolved to cod_tipo inside the insert; it is set only by setTipoDependencia.
     */
    private String TipoDependencia;
    private String Usuario;
    private javax.swing.JLabel jLabel1;
    
    /**
     * initComponents must run first, since iniciarComboVendedor fills the combo that it creates.
     */
    public FrameNuevaDependencia() {
        initComponents();
        iniciarComboVendedor();
    }
    
    ////***************Botones y sus acciones*************////
    private void BotonIngresarActionPerformed(java.awt.event.ActionEvent evt) {
        
        // Validation checks only that the name is not empty, and a name made of spaces passes;
        // dirección, ciudad and comuna may be empty and are stored as empty strings. After the
        // name, the vendor must be chosen, and then the lookup and the insert run in that order.
        if (TextoNombre.getText().length()==0){
            JOptionPane.showMessageDialog(this,"Error: Debe ingresar el nombre de la dependencia","Error", JOptionPane.ERROR_MESSAGE);
        }
        else{ 
            Usuario=ComboVendedor.getSelectedItem().toString();
            // The placeholder is compared by its text, so choosing it stops with a dialog and
            // nothing is queried.
            if (Usuario.equals("--Seleccionar--")){
                JOptionPane.showMessageDialog(this,"Error: Debe seleccionar un Vendedor","Error", JOptionPane.ERROR_MESSAGE);
            }
            else{
                try {
                    // Usuario is reused: it holds the displayed vendor name, and this lookup
                    // replaces it with the cod_vend that the insert stores. Only the first
                    // matching row is read. On an error nothing is inserted.
                    PreparedStatement stmt = GestionRutas.getConexion().prepareStatement(
                            "select cod_vend from vendedor where nom_vend=?");
                    stmt.setString(1, Usuario);
                    ResultSet rs = stmt.executeQuery();
                    rs.next();
                    Usuario=rs.getString(1);
                    rs.close();
                    stmt.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(this,"Error: No se puede encontrar el Vendedor\n"+e.getMessage(),"Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                 // The scalar subquery maps TipoDependencia to cod_tipo. A type with no row in
                 // tipo_dep gives NULL there, and more than one matching row makes the statement
                 // fail.
                 String consulta = "insert into dependencia(nom_dep,tipo_dep,direccion,ciudad,comuna,rut_emp,vendedor) "+
                    "values(?,(select cod_tipo from tipo_dep where tipo_dep=?),?,?,?,?,?)";
                try {
                    PreparedStatement stmt = GestionRutas.getConexion().prepareStatement(consulta);
                    stmt.setString(1, TextoNombre.getText());
                    stmt.setString(2, TipoDependencia);
                    stmt.setString(3, TextoDireccion.getText());
                    stmt.setString(4, TextoCiudad.getText());
                    stmt.setString(5, TextoComuna.getText());
                    stmt.setString(6, RutEmpresa);
                    // Usuario now holds the cod_vend from the lookup above, not the displayed
                    // name.
                    stmt.setString(7, Usuario);
                    stmt.execute();
                    stmt.close();
                    JOptionPane.showMessageDialog(this, "La Dependencia set ha creado correctamente","Información",JOptionPane.INFORMATION_MESSAGE);
                } catch (SQLException e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(this,"Error: No se puede crear la Dependencia\n"+e.getMessage(),"Error", JOptionPane.ERROR_MESSAGE);
                    // Returning here leaves every field filled, so the user can correct the input
                    // and press Ingresar again.
                    return;
                }
                // After a successful insert the text fields are cleared and the dependencias
                // table refilled. The vendor selection is kept, so several dependencias can be
                // entered in a row.
                TextoNombre.setText("");
                TextoDireccion.setText("");
                TextoCiudad.setText("");
                TextoComuna.setText("");
                // Asks the FrameDependencias instance returned by its static accessor to refill
                // its table.
                FrameDependencias.getFrameDependencias().llenarTablaDependencias();
            }
        }
    }
    
    /**
     * Fills the vendor combo after the placeholder with every nom_vend, in query order. If the
     * query fails, only the placeholder remains, so Ingresar always stops at the vendor check. A
     * name stored twice appears twice, and the lookup then returns the first matching code for
     * either entry.
     */
    private void iniciarComboVendedor(){
        ComboVendedor.addItem("--Seleccionar--");
        try {
            Statement stmt = GestionRutas.getConexion().createStatement();
            ResultSet rs = stmt.executeQuery("select nom_vend from vendedor");
            while (rs.next()){
                ComboVendedor.addItem(rs.getString(1));
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Lays out a two-column grid: the Nombre label and field in rows 0 and 1, Vendedor in rows 2
     * and 3, Dirección in rows 4 and 5, the Ciudad and Comuna labels side by side in row 6 with
     * their fields in row 7, and the Ingresar button centered across both columns in row 8.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        LabelNombre = new javax.swing.JLabel();
        LabelCiudad = new javax.swing.JLabel();
        LabelComuna = new javax.swing.JLabel();
        BotonIngresar = new javax.swing.JButton();
        TextoDireccion = new javax.swing.JTextField();
        TextoCiudad = new javax.swing.JTextField();
        TextoComuna = new javax.swing.JTextField();
        TextoNombre = new javax.swing.JTextField();
        LabelDireccion = new javax.swing.JLabel();
        ComboVendedor = new javax.swing.JComboBox();
        jLabel1 = new javax.swing.JLabel();
        
        getContentPane().setLayout(new java.awt.GridBagLayout());
        
        setClosable(true);
        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        setIconifiable(true);
        setTitle("Nueva Dependencia");
        LabelNombre.setText("Nombre");
        // gridx and gridy keep their RELATIVE defaults; because it is the first component added,
        // the label takes cell 0,0.
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 0);
        getContentPane().add(LabelNombre, gridBagConstraints1);
        
        LabelCiudad.setText("Ciudad");
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 6;
        gridBagConstraints2.insets = new java.awt.Insets(5, 5, 0, 0);
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
        getContentPane().add(LabelCiudad, gridBagConstraints2);
        
        LabelComuna.setText("Comuna");
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 6;
        gridBagConstraints3.insets = new java.awt.Insets(5, 5, 0, 0);
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.NORTHWEST;
        getContentPane().add(LabelComuna, gridBagConstraints3);
        
        BotonIngresar.setText("Ingresar");
        BotonIngresar.setMaximumSize(new java.awt.Dimension(80, 24));
        BotonIngresar.setMinimumSize(new java.awt.Dimension(80, 24));
        BotonIngresar.setPreferredSize(new java.awt.Dimension(100, 24));
        BotonIngresar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                BotonIngresarActionPerformed(evt);
            }
        });
        
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 8;
        gridBagConstraints4.gridwidth = 2;
        // Fill is VERTICAL only, so the button keeps its own width and never stretches across the
        // two columns it spans.
        gridBagConstraints4.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints4.insets = new java.awt.Insets(5, 0, 5, 0);
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.NORTH;
        getContentPane().add(BotonIngresar, gridBagConstraints4);
        
        TextoDireccion.setMinimumSize(new java.awt.Dimension(114, 22));
        TextoDireccion.setPreferredSize(new java.awt.Dimension(114, 22));
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 5;
        gridBagConstraints5.gridwidth = 2;
        // The fields that span both columns, nombre and dirección, take the full width through
        // HORIZONTAL fill.
        gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.insets = new java.awt.Insets(0, 5, 0, 5);
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.NORTHWEST;
        getContentPane().add(TextoDireccion, gridBagConstraints5);
        
        TextoCiudad.setMinimumSize(new java.awt.Dimension(114, 22));
        TextoCiudad.setPreferredSize(new java.awt.Dimension(114, 22));
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 7;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.insets = new java.awt.Insets(0, 5, 0, 0);
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // Ciudad and Comuna both have weightx 1, so extra width is split evenly between the two
        // columns.
        gridBagConstraints6.weightx = 1.0;
        getContentPane().add(TextoCiudad, gridBagConstraints6);
        
        TextoComuna.setMinimumSize(new java.awt.Dimension(114, 22));
        TextoComuna.setPreferredSize(new java.awt.Dimension(114, 22));
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 7;
        gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.insets = new java.awt.Insets(0, 5, 0, 5);
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints7.weightx = 1.0;
        getContentPane().add(TextoComuna, gridBagConstraints7);
        
        TextoNombre.setMinimumSize(new java.awt.Dimension(114, 22));
        TextoNombre.setPreferredSize(new java.awt.Dimension(114, 22));
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 1;
        gridBagConstraints8.gridwidth = 2;
        gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints8.insets = new java.awt.Insets(0, 5, 0, 5);
        getContentPane().add(TextoNombre, gridBagConstraints8);
        
        LabelDireccion.setText("Dirección");
        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 4;
        gridBagConstraints9.insets = new java.awt.Insets(5, 5, 0, 0);
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.NORTHWEST;
        getContentPane().add(LabelDireccion, gridBagConstraints9);
        
        ComboVendedor.setMinimumSize(new java.awt.Dimension(160, 24));
        ComboVendedor.setPreferredSize(new java.awt.Dimension(160, 24));
        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 3;
        gridBagConstraints10.gridwidth = 2;
        gridBagConstraints10.insets = new java.awt.Insets(0, 5, 0, 0);
        gridBagConstraints10.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // The combo has no fill, so it stays at its 160-pixel width even though it spans both
        // columns.
        getContentPane().add(ComboVendedor, gridBagConstraints10);
        
        jLabel1.setText("Vendedor");
        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 2;
        gridBagConstraints11.insets = new java.awt.Insets(5, 5, 0, 0);
        gridBagConstraints11.anchor = java.awt.GridBagConstraints.NORTHWEST;
        getContentPane().add(jLabel1, gridBagConstraints11);
        
        // Centers the 344 by 244 frame using the screen size; for example, a 1366 by 768 screen
        // gives x 511 and y 262. A JInternalFrame's bounds are relative to its desktop pane, so it
        // sits centered on screen only when the desktop covers the whole screen.
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width-344)/2, (screenSize.height-244)/2, 344, 244);
    }//GEN-END:initComponents
    
    /**
     * Must be called before Ingresar; the value is kept for every later insert until it is
     * replaced.
     */
    public void setRut(String rut){
        RutEmpresa=rut;
    }
    
    /**
     * Sets the type name that the insert maps to cod_tipo; like the RUT, it persists across
     * inserts.
     */
    public void setTipoDependencia(String tipo){
        TipoDependencia=tipo;
    }
}
