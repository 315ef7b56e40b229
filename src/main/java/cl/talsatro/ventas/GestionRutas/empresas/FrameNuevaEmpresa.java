/*
 * Shows an internal form that registers a company with a rut, a name, a type and a priority, and
 * inserts it as one row of the empresa table. At construction the components are built first, then
 * the type combo is filled from every row of tipo_emp, showing the second column of each row.
 * Pressing Crear checks the fields. The insert then turns the chosen combo text back into its
 * cod_tipo with a subquery, so the combo text must match tipo_emp.tipo_emp exactly. Database
 * errors are printed and shown in a dialog, and the form stays open either way.
 */
package cl.talsatro.ventas.GestionRutas.empresas;

import cl.talsatro.ventas.GestionRutas.GestionRutas;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class FrameNuevaEmpresa extends javax.swing.JInternalFrame {
    /**
     * Scrollable statement and result used only inside iniciarCombo, closed at the end of a load
     * that succeeds.
     */
    ResultSet rsTipos;
    Statement stmtTipos;
    /**
     * One entry per tipo_emp row, holding the row's first two columns as strings; only index 1
     * goes into the combo.
     */
    String [][] Tipos;
    
    public FrameNuevaEmpresa() {
        // Must run before iniciarCombo, which adds items to ComboTipo and needs the combo to exist
        // already.
        initComponents();
        iniciarCombo();
    }

    /**
     * Checks run in order, Rut, Nombre and then Tipo, so only the first missing field is reported.
     * Prioridad is passed as typed, even when empty.
     */
    private void BotonCrearActionPerformed(java.awt.event.ActionEvent evt) {
    	
        if(this.TextoRut.getText().length()==0){
            JOptionPane.showMessageDialog(this, "Error: Debe ingresar al menos un rut", "Error", JOptionPane.ERROR_MESSAGE);
        }
        else if(this.TextoNombre.getText().length()==0){
            JOptionPane.showMessageDialog(this, "Error: Debe ingresar un Nombre", "Error", JOptionPane.ERROR_MESSAGE);
        }
        // The combo is empty when tipo_emp has no rows or could not be read.
        else if(ComboTipo.getSelectedItem()==null){
            JOptionPane.showMessageDialog(this, "Error: Debe elegir un Tipo de Empresa", "Error", JOptionPane.ERROR_MESSAGE);
        }
        else{
            String Rut = this.TextoRut.getText();
            String Nombre = this.TextoNombre.getText();
            String Prioridad = this.TextoPrioridad.getText();
            
            try {
                // With no column list, the four values fill empresa's columns in table order, so
                // that order must be rut, name, type code, priority. If no tipo_emp row has the
                // chosen text, the subquery gives null for the type column, and the table's
                // constraints decide whether that is accepted.
                String consulta = "insert into empresa values(?,?,(select cod_tipo from tipo_emp where tipo_emp.tipo_emp = ?),?)";
                PreparedStatement ps = GestionRutas.getConexion().prepareStatement(consulta);
                ps.setString(1, Rut);
                ps.setString(2, Nombre);
                // The combo holds the strings copied from Tipos, so String.valueOf returns the
                // exact text loaded from tipo_emp.
                ps.setString(3, String.valueOf(ComboTipo.getSelectedItem()));
                ps.setString(4, Prioridad);
                ps.execute();
                JOptionPane.showMessageDialog(this, "La Empresa se ha creado correctamente" ,"Información" , JOptionPane.INFORMATION_MESSAGE);
                ps.close();
            } catch (SQLException e) {
                // The fields are not cleared.
                e.printStackTrace();
                JOptionPane.showMessageDialog(this, "Error: No se puede crear la Empresa\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    private void iniciarCombo(){
        int NumFilas=0;
        
         try {
            // A scroll-insensitive result set is needed because the row count is found by jumping
            // to the last row and back; a forward-only result set rejects last() and
            // beforeFirst().
            stmtTipos = GestionRutas.getConexion().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_UPDATABLE);
            rsTipos =stmtTipos.executeQuery("SELECT * FROM tipo_emp");
            rsTipos.last();
            // On the last row, getRow gives the row count: 3 type rows put the cursor on row 3 and
            // size Tipos to 3 by 2. With no rows, last() finds no row, getRow gives 0 and the
            // array is empty.
            NumFilas = rsTipos.getRow();
            // Rewinds the cursor so that the first next() in the loop lands on row 1.
            rsTipos.beforeFirst();
            Tipos = new String[NumFilas][2];
            int i=0;
            while(rsTipos.next()){
                for(int j=0;j<2;j++){
                   // JDBC columns are 1-based, so j values 0 and 1 read columns 1 and 2.
                   Tipos[i][j] = rsTipos.getString(j+1);
                }
                i++;
            }
            stmtTipos.close();
            rsTipos.close();
        } catch (SQLException e) {            
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Error: No se pueden cargar los Tipos de Empresa\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
         // This loop runs after the catch as well: if loading failed before the count was read,
         // NumFilas is still 0 and no items are added.
         for(int i=0;i<NumFilas;i++){
             this.ComboTipo.addItem(Tipos[i][1]);
         }
    }
    
    private void initComponents() {
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        TextoNombre = new JTextField();
        TextoRut = new JTextField();
        TextoPrioridad = new JTextField();
        BotonCrear = new JButton();
        ComboTipo = new JComboBox<>();
        // The grid has two columns. Rows 0 to 2 hold the name label, field and example, and rows 3
        // to 5 the rut label, field and example. In rows 6 and 7 the type and priority labels sit
        // above their combo and field, and row 8 holds the button.
        getContentPane().setLayout(new GridBagLayout());
        setClosable(true);
        // Closing only hides the frame, so showing it again brings back the same instance with its
        // typed values and loaded types.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setIconifiable(true);
        setTitle("Nueva Empresa");
        jLabel1.setText("Nombre");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        getContentPane().add(jLabel1, gridBagConstraints);
        jLabel2.setText("(Ej: Constructora Valle Verde)");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        getContentPane().add(jLabel2, gridBagConstraints);
        jLabel3.setText("Rut");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        getContentPane().add(jLabel3, gridBagConstraints);
        jLabel4.setText("(Ej: 78541236k)");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        getContentPane().add(jLabel4, gridBagConstraints);
        jLabel5.setText("Tipo de Empresa");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        getContentPane().add(jLabel5, gridBagConstraints);
        jLabel6.setText("Prioridad");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        getContentPane().add(jLabel6, gridBagConstraints);
        TextoNombre.setMinimumSize(new Dimension(114, 22));
        TextoNombre.setPreferredSize(new Dimension(114, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        // The field spans both columns, fills them horizontally and takes extra width through
        // weightx.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        getContentPane().add(TextoNombre, gridBagConstraints);
        TextoRut.setMinimumSize(new Dimension(114, 24));
        TextoRut.setPreferredSize(new Dimension(114, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        getContentPane().add(TextoRut, gridBagConstraints);
        TextoPrioridad.setMinimumSize(new Dimension(150, 24));
        TextoPrioridad.setPreferredSize(new Dimension(150, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 6);
        getContentPane().add(TextoPrioridad, gridBagConstraints);
        BotonCrear.setText("Crear");
        BotonCrear.setMaximumSize(new Dimension(100, 25));
        BotonCrear.setMinimumSize(new Dimension(100, 25));
        BotonCrear.setPreferredSize(new Dimension(100, 25));
        BotonCrear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                BotonCrearActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        // Row 8 takes all spare height, and anchor NORTH keeps the button just under the combo and
        // priority field instead of at the bottom.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        getContentPane().add(BotonCrear, gridBagConstraints);
        ComboTipo.setMinimumSize(new Dimension(150, 24));
        ComboTipo.setPreferredSize(new Dimension(150, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        getContentPane().add(ComboTipo, gridBagConstraints);
        // Sizes the frame from the preferred sizes set above.
        pack();
    }
    private JButton BotonCrear;
    /**
     * Raw type that holds the String names added by iniciarCombo.
     */
    private JComboBox ComboTipo;
    private JTextField TextoNombre;
    private JTextField TextoPrioridad;
    private JTextField TextoRut;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
}
