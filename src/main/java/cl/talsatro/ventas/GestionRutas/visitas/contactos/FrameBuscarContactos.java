/*
 * Searches the contacts of one dependencia and hands the chosen one back to the visits window. The
 * cargo combo is filled once at construction. Each search, from the button or the Enter key, runs
 * a parameterized join and replaces the table model with a read-only one. Sending a row passes its
 * seven cells to FrameVisitas.getFrameVisitas().setContacto and hides the frame. Hiding the frame,
 * which includes closing it, fires formComponentHidden, and that clears the table, the name field
 * and the combo so the next showing starts empty.
 */
package cl.talsatro.ventas.GestionRutas.visitas.contactos;

import cl.talsatro.ventas.GestionRutas.GestionRutas;
import cl.talsatro.ventas.GestionRutas.visitas.FrameVisitas;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Internal frame that lists the contacts of one dependencia, optionally filtered by name and
 * cargo. It hands the chosen contact to FrameVisitas. setCodigoDependencia must be called before a
 * search.
 */
public class FrameBuscarContactos extends JInternalFrame {
   

    private JButton BotonBuscar;
    private JButton BotonEnviar;
    /**
     * Stays null until setCodigoDependencia is called. It is bound as the cod_dep parameter of
     * every search.
     */
    private String CodigoDependencia;
    private JComboBox ComboCargo;
    private JTable TablaContactos;
    private JTextField TextoNombre;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JScrollPane jScrollPane1;
    private JToolBar jToolBar1;

    /** Creates new form FrameBuscarContactos */
    public FrameBuscarContactos() {
        // initComponents must run first because iniciarCombo and iniciarAcciones use components it
        // creates.
        initComponents();
        iniciarCombo();
        iniciarAcciones();
    }

    final void BotonBuscarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_BotonBuscarActionPerformed
        String cargo;
        if (ComboCargo.getSelectedItem().toString().equals("Todos")) {
            cargo = "%%";
        } else {
            cargo = ComboCargo.getSelectedItem().toString();
        }

        try {
            // The scroll-insensitive type is what allows the last() and beforeFirst() calls below,
            // which count the rows before the array is sized.
            PreparedStatement stmt = GestionRutas.getConexion().prepareStatement("SELECT contacto.cod_cont,nombre,cargo_contacto.cargo,fono,fax,movil,email FROM contacto,contacto_dependencia,cargo_contacto " +
                    "WHERE contacto.cod_cont=contacto_dependencia.cod_cont AND contacto_dependencia.cod_dep=? " +
                    "AND contacto.cod_cargo=cargo_contacto.cod_cargo " +
                    "AND cargo_contacto.cargo LIKE ? AND lower(nombre) LIKE ?", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, CodigoDependencia);
            stmt.setString(2, cargo);
            // Case-insensitive match anywhere in the name; empty text matches every contact.
            stmt.setString(3, "%" + TextoNombre.getText().toLowerCase() + "%");
            ResultSet rs = stmt.executeQuery();

            // After last(), getRow gives the row count. With no results there is no current row
            // and getRow returns 0, so datos becomes a 0×7 array and the table is emptied.
            rs.last();
            int NumFilas = rs.getRow();
            // Seven matches the seven columns in the select list and the seven headers below.
            int NumColumnas = 7;
            // Rewinding places the cursor before the first row, so the first next() in the loop
            // lands on row 1.
            rs.beforeFirst();

            String[][] datos = new String[NumFilas][NumColumnas];

            for (int i = 0; i < NumFilas; i++) {
                rs.next();
                for (int j = 0; j < NumColumnas; j++) {
                    // JDBC columns are 1-based, hence j + 1. An empty column (NULL) is kept as "".
                    datos[i][j] = Objects.toString(rs.getString(j + 1), "");
                }
            }
            rs.close();
            stmt.close();
            // The headers follow the select order: code, name, cargo, fono, fax, movil, email.
            // BotonEnviarActionPerformed reads the cells by these positions.
            TableModel ModeloTabla = new DefaultTableModel(datos, new String[]{"C\u00f3digo", "Nombre", "Cargo", "Fono", "Fax", "Celular", "e-mail"}) {

                @Override
                public boolean isCellEditable(int row, int column) {
                    // Every cell is read-only, so the values sent to FrameVisitas are exactly what
                    // the query returned.
                    return false;
                }
            };

            // Setting a new model drops any previous selection, so a contact must be chosen again
            // after each search.
            TablaContactos.setModel(ModeloTabla);



        } catch (SQLException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Error: No se pueden buscar los Contactos\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }

    }//GEN-LAST:event_BotonBuscarActionPerformed

    private void BotonEnviarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_BotonEnviarActionPerformed

        // getSelectedRow returns -1 when no row is selected.
        if (TablaContactos.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Error: debe seleccionar un Contacto", "Error", JOptionPane.ERROR_MESSAGE);
        } else {
            // Indices 0 to 6 follow the model column order set by the search: code, name, cargo,
            // fono, fax, celular, email.
            String codigo = TablaContactos.getValueAt(TablaContactos.getSelectedRow(), 0).toString();
            String nombre = TablaContactos.getValueAt(TablaContactos.getSelectedRow(), 1).toString();
            String cargo = TablaContactos.getValueAt(TablaContactos.getSelectedRow(), 2).toString();
            String fono = TablaContactos.getValueAt(TablaContactos.getSelectedRow(), 3).toString();
            String fax = TablaContactos.getValueAt(TablaContactos.getSelectedRow(), 4).toString();
            String celular = TablaContactos.getValueAt(TablaContactos.getSelectedRow(), 5).toString();
            String email = TablaContactos.getValueAt(TablaContactos.getSelectedRow(), 6).toString();
            FrameVisitas.getFrameVisitas().setContacto(codigo, nombre, cargo, fono, fax, celular, email);
            // Hiding the frame fires formComponentHidden, which resets the form for the next use.
            this.setVisible(false);
        }

    }//GEN-LAST:event_BotonEnviarActionPerformed

    final void formComponentHidden(ComponentEvent evt) {//GEN-FIRST:event_formComponentHidden
       TablaContactos.setModel(new DefaultTableModel(new String[0][], new String[]{"Codigo", "Nombre", "Cargo", "Fono", "Fax", "Celular", "e-mail"}));
       TextoNombre.setText("");
       ComboCargo.setSelectedIndex(0);
    }//GEN-LAST:event_formComponentHidden

    private void iniciarAcciones() {//////////////////Iniciar Acciones del Teclado, ///////////////////////////
        //esto cuando se presiona ENTER se utilisa el Boton BuscarContacto
        this.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ENTER"), "Buscar");
        this.getActionMap().put("Buscar", new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                BotonBuscarActionPerformed(null);
            }
        });
    }//FIN INICIAR ACCIONES

    private void iniciarCombo() {
        ComboCargo.addItem("Todos");
        try {
            Statement stmt = GestionRutas.getConexion().createStatement();
            ResultSet rs = stmt.executeQuery("select cargo from cargo_contacto");
            while (rs.next()) {
                ComboCargo.addItem(rs.getString(1));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    //GEN-BEGIN:initComponents
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        jLabel1 = new JLabel();
        TextoNombre = new JTextField();
        jScrollPane1 = new JScrollPane();
        TablaContactos = new JTable();
        jToolBar1 = new JToolBar();
        BotonEnviar = new JButton();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        ComboCargo = new JComboBox<>();
        BotonBuscar = new JButton();

        getContentPane().setLayout(new GridBagLayout());

        setClosable(true);
        // Closing the frame only hides it, which fires componentHidden.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Buscar Contacto");
        // Routes every hide, whether from closing the frame or from sending a contact, to
        // formComponentHidden.
        addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent evt) {
                formComponentHidden(evt);
            }
        });

        jLabel1.setText("Nombre");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        getContentPane().add(jLabel1, gridBagConstraints);

        TextoNombre.setMinimumSize(new Dimension(114, 23));
        TextoNombre.setPreferredSize(new Dimension(114, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        getContentPane().add(TextoNombre, gridBagConstraints);

        TablaContactos.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Codigo", "Nombre", "Cargo", "Fono", "Fax", "Celular", "e-mail"
            }
        ));
        jScrollPane1.setViewportView(TablaContactos);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        getContentPane().add(jScrollPane1, gridBagConstraints);

        jToolBar1.setFloatable(false);
        BotonEnviar.setIcon(new ImageIcon(getClass().getResource("/recursos/iconos/Back16.gif")));
        BotonEnviar.setToolTipText("Seleccionar el Contacto y regresar a la ventana de Visitas");
        BotonEnviar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                BotonEnviarActionPerformed(evt);
            }
        });

        jToolBar1.add(BotonEnviar);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        getContentPane().add(jToolBar1, gridBagConstraints);

        jLabel2.setText("y/o");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        getContentPane().add(jLabel2, gridBagConstraints);

        jLabel3.setText("Cargo");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        getContentPane().add(jLabel3, gridBagConstraints);

        ComboCargo.setMinimumSize(new Dimension(130, 23));
        ComboCargo.setPreferredSize(new Dimension(130, 23));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        getContentPane().add(ComboCargo, gridBagConstraints);

        BotonBuscar.setText("Buscar");
        BotonBuscar.setMaximumSize(new Dimension(100, 25));
        BotonBuscar.setMinimumSize(new Dimension(100, 25));
        BotonBuscar.setPreferredSize(new Dimension(100, 25));
        BotonBuscar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                BotonBuscarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        getContentPane().add(BotonBuscar, gridBagConstraints);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers a 580×350 frame using the screen size. On a 1920×1080 screen this gives x =
        // (1920−580)/2 = 670 and y = (1080−350)/2 = 365, measured within the frame's parent
        // container.
        setBounds((screenSize.width-580)/2, (screenSize.height-350)/2, 580, 350);
    }// </editor-fold>
    //GEN-END:initComponents

    public void setCodigoDependencia(String codigo) {
        // Must be called before a search. The value is bound as a string to
        // contacto_dependencia.cod_dep.
        this.CodigoDependencia = codigo;

    }
}
