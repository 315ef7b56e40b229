/*
 * Shows an internal form that manages company types: it adds a name to tipo_emp, renames the
 * selected type and deletes it. llenarLista rebuilds the list from TipoEmpresa.getAllNames at
 * construction, after each create, after a delete and after any confirmed rename. Selecting an
 * entry enables Modificar and Eliminar and copies the name into the selection field, which is the
 * text Modificar writes back. Every query finds a type by its name text, so list entries act as
 * keys. Deletion is refused while any empresa row still uses the type's code.
 */
package cl.talsatro.ventas.GestionRutas.empresas.tipos;

import cl.talsatro.ventas.GestionRutas.GestionRutas;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FrameNuevoTipoEmpresa extends javax.swing.JInternalFrame {
	
    /**
     * Holds the TipoEmpresa built for the last rename; each Modificar replaces it, and nothing
     * else in this class reads it.
     */
    private TipoEmpresa TipoEmp;
    
    public FrameNuevoTipoEmpresa() {
        // llenarLista sets the model on Lista, so the components must be built first.
        initComponents();
        llenarLista();
    }

    /**
     * The list is reloaded and the field cleared whether or not the insert worked. A failure is
     * shown with the driver message.
     */
    private void BotonCrearActionPerformed(java.awt.event.ActionEvent evt) {
    	
        if(TextoNuevo.getText().length()==0){
            JOptionPane.showMessageDialog(this, "Error: debe ingresar un tipo de Empresa", "Error", JOptionPane.ERROR_MESSAGE);
        }else{
            try {
            	// Only the name column is given; any other tipo_emp column, such as cod_tipo,
            	// takes whatever the table supplies for omitted columns.
            	PreparedStatement stmt = GestionRutas.getConexion().prepareStatement("insert into tipo_emp(tipo_emp) values(?)");
            	stmt.setString(1, TextoNuevo.getText());
            	stmt.execute();
            	stmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(this, "Error: No se puede crear el tipo\n"+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
            llenarLista();
            TextoNuevo.setText("");
        }
    }

    private void BotonEliminarActionPerformed(java.awt.event.ActionEvent evt) {
        // Only YES goes on; No, Cancel or closing the dialog leaves everything unchanged.
        int Si_No = JOptionPane.showConfirmDialog(this, "¿Está seguro que desea borrar el tipo de Empresa seleccionado?", "Advertencia", JOptionPane.YES_NO_CANCEL_OPTION);
        if(Si_No==JOptionPane.YES_OPTION){
            try {
            	// Counts empresa rows whose tipo_emp column holds the code of the selected name,
            	// so companies are linked by cod_tipo, not by the name text. The button is enabled
            	// only while an entry is selected, so the value is a list name.
            	PreparedStatement stmt = GestionRutas.getConexion().prepareStatement("select count(rut_emp) from empresa where tipo_emp=(SELECT cod_tipo FROM tipo_emp WHERE tipo_emp=?)");
            	stmt.setString(1, String.valueOf(Lista.getSelectedValue()));
            	ResultSet rs = stmt.executeQuery();
            	// A count query always yields exactly one row, so next() needs no check; with no
            	// linked companies the count is 0.
            	rs.next();
            	int NumeroDeCoincidencias = rs.getInt(1);
            	rs.close();
            	stmt.close();
            	// For example, 2 linked companies produce the message "existen 2 Empresas" and
            	// nothing is deleted.
            	if(NumeroDeCoincidencias>0){
            		JOptionPane.showMessageDialog(this, "Error: existen "+NumeroDeCoincidencias+" Empresas de este tipo.\nPara eliminarlo, antes debe cambiar el tipo a dichas Empresas o eliminarlas", "Error", JOptionPane.ERROR_MESSAGE);
            	}else{
            		// Deletes by the name text, so every tipo_emp row with that exact text is
            		// removed.
            		stmt = GestionRutas.getConexion().prepareStatement("delete from tipo_emp where tipo_emp =?");
            		stmt.setString(1, String.valueOf(Lista.getSelectedValue()));
                	stmt.execute();
                	stmt.close();
                	JOptionPane.showMessageDialog(this, "El tipo de Empresa se ha eliminado correctamente", "Información", JOptionPane.INFORMATION_MESSAGE);
                	// The list is reloaded only after a delete; a refusal or an error leaves it as
                	// it was.
                	llenarLista();
            	}
            }catch (SQLException e){
            	JOptionPane.showMessageDialog(this, "Error: No se puede eliminar el tipo\n"+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void BotonModificarActionPerformed(java.awt.event.ActionEvent evt) {
        // The new name may not be empty, as in BotonCrearActionPerformed.
        if(TextoSeleccion.getText().length()==0){
            JOptionPane.showMessageDialog(this, "Error: debe ingresar un tipo de Empresa", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Unlike Eliminar, no count of linked empresa rows is taken here; the warning text in the
        // dialog is the only check before the rename.
        int Si_No = JOptionPane.showConfirmDialog(this, "¿Está seguro que desea modificar el tipo de Empresa seleccionado?."
                + "\nAsegúrese de que no existan empresas de dicho tipo.","Advertencia", JOptionPane.YES_NO_CANCEL_OPTION);
        if(Si_No==JOptionPane.YES_OPTION){
            try {
                // A TipoEmpresa is built from the selected name and then given the text of
                // TextoSeleccion. Any exception is shown with its message alone, and the success
                // dialog is skipped.
                TipoEmp = new TipoEmpresa(String.valueOf(Lista.getSelectedValue()));
                TipoEmp.setNombre(TextoSeleccion.getText());
                JOptionPane.showMessageDialog(this, "Se ha modificado correctamente el tipo de Empresa y todas las Empresas asociadas" ,"Información" , JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
            }
            // Runs after any confirmed attempt, success or not, so the list shows the names as
            // they are now stored.
            llenarLista();
        }
    }
    
    private void initComponents() {
        LabelNuevo = new JLabel();
        LabelEjemplo = new JLabel();
        LabelSeleccion = new JLabel();
        TextoNuevo = new JTextField();
        TextoSeleccion = new JTextField();
        ScrollPane = new JScrollPane();
        Lista = new JList<>();
        BotonCrear = new JButton();
        BotonModificar = new JButton();
        BotonEliminar = new JButton();
        LabelTiposExistentes = new JLabel();
        getContentPane().setLayout(new GridBagLayout());
        setClosable(true);
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setIconifiable(true);
        setTitle("Nuevo Tipo de Empresa");
        LabelNuevo.setText("Nuevo");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        getContentPane().add(LabelNuevo, gridBagConstraints);
        LabelEjemplo.setText("(Ej: Constructora)");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        getContentPane().add(LabelEjemplo, gridBagConstraints);
        LabelSeleccion.setText("Selección");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        getContentPane().add(LabelSeleccion, gridBagConstraints);
        TextoNuevo.setMinimumSize(new Dimension(114, 22));
        TextoNuevo.setPreferredSize(new Dimension(114, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        getContentPane().add(TextoNuevo, gridBagConstraints);
        TextoSeleccion.setMinimumSize(new Dimension(114, 22));
        TextoSeleccion.setPreferredSize(new Dimension(114, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        getContentPane().add(TextoSeleccion, gridBagConstraints);
        // Keeps the two buttons in step with the selection and copies the chosen name into
        // TextoSeleccion for editing.
        Lista.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events sent while a selection is still being dragged, so
                // only the final one is handled.
                if(!e.getValueIsAdjusting()){
                    // Index -1 means nothing is selected. This also happens when llenarLista
                    // installs a new model, because setting a JList model clears its selection;
                    // TextoSeleccion keeps its old text then.
                    if(Lista.getSelectedIndex()==-1){
                        BotonModificar.setEnabled(false);
                        BotonEliminar.setEnabled(false);
                    }else{
                        BotonModificar.setEnabled(true);
                        BotonEliminar.setEnabled(true);
                        TextoSeleccion.setText(Lista.getSelectedValue().toString());
                    }
                }
            }
        });
        ScrollPane.setViewportView(Lista);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        // The list is the only component with weight in both directions, so it takes all extra
        // space when the frame is resized.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        getContentPane().add(ScrollPane, gridBagConstraints);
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
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        getContentPane().add(BotonCrear, gridBagConstraints);
        BotonModificar.setText("Modificar");
        // Enabled by the list listener once a type is selected.
        BotonModificar.setEnabled(false);
        BotonModificar.setMinimumSize(new Dimension(100, 25));
        BotonModificar.setPreferredSize(new Dimension(100, 25));
        BotonModificar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                BotonModificarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        getContentPane().add(BotonModificar, gridBagConstraints);
        BotonEliminar.setText("Eliminar");
        BotonEliminar.setEnabled(false);
        BotonEliminar.setMinimumSize(new Dimension(100, 25));
        BotonEliminar.setPreferredSize(new Dimension(100, 25));
        BotonEliminar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                BotonEliminarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        getContentPane().add(BotonEliminar, gridBagConstraints);
        LabelTiposExistentes.setText("Tipos Existentes");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        getContentPane().add(LabelTiposExistentes, gridBagConstraints);
        // Centers a fixed 330 by 358 frame using the screen size: on a 1920 by 1080 screen, x is
        // (1920 - 330) / 2 = 795 and y is (1080 - 358) / 2 = 361. No pack() is done, so these
        // bounds set the frame's size.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width -330)/2,(screenSize.height -358)/2 , 330, 358);
    }
    private void llenarLista(){
    	// A new model is built on every call and swapped in whole, so old entries and the
    	// selection are dropped.
    	@SuppressWarnings("unchecked")
		DefaultListModel<String> ModeloLista = new DefaultListModel<String>();
        try {
        	// The cast needs getAllNames to return a Vector; a failed cast, like any other
        	// exception, is caught below.
        	Vector<String> Datos=((Vector<String>) TipoEmpresa.getAllNames());
            for(int i=0;i<Datos.size();i++){
                ModeloLista.addElement(Datos.get(i));
            }
            // The model is set only after all names are added; on an exception the previous model
            // stays in place.
            this.Lista.setModel(ModeloLista);
        } catch (Exception e) {
            // Shows only the exception text, with the default title and message type.
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
    }
    private JButton BotonCrear;
    private JButton BotonEliminar;
    private JButton BotonModificar;
    private JLabel LabelEjemplo;
    private JLabel LabelNuevo;
    private JLabel LabelSeleccion;
    private JLabel LabelTiposExistentes;
    /**
     * Raw type that holds the String names from TipoEmpresa.getAllNames.
     */
    private JList Lista;
    private JScrollPane ScrollPane;
    private JTextField TextoNuevo;
    private JTextField TextoSeleccion;
}
