/*
 * Shows companies from the empresa table in an internal window where they can be searched, edited
 * in place, exported and deleted. The constructor builds the widgets and then fills the type
 * combos from tipo_emp, so the filter and the cell editor offer the same type names. Each search
 * replaces the table model and then reattaches the change listener, the column widths and the type
 * editor. The listener writes each edited cell straight back to the database through the
 * connection the last search stored. The export and the delete both work on the rows of the most
 * recent search, and a delete repeats that search to refresh the grid.
 */
package cl.talsatro.ventas.GestionRutas.empresas;

import cl.talsatro.ventas.GestionRutas.Admin;
import cl.talsatro.ventas.GestionRutas.GestionRutas;
import cl.talsatro.ventas.GestionRutas.dependencias.FrameDependencias;
import cl.talsatro.ventas.GestionRutas.excel.ConvertidorExcel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class FrameEmpresas extends javax.swing.JInternalFrame {
    private JButton BotonBorrarEmpresa;
    private JButton BotonBuscar;
    private JButton BotonDetalles;
    private JButton BotonExcel;
    private JButton BotonNuevaEmpresa;
    private JComboBox ComboEditor;
    private JComboBox ComboTipo;
    /**
     * Rows of the last search, one String per cell; the export overwrites it with the table's
     * current cell values.
     */
    private String[][] Datos;
    /**
     * Set to 4 by each search, matching the Rut, Nombre, Tipo and Prioridad columns; the export
     * sizes its copy with it.
     */
    private int NumColumnas;
    /**
     * Row count of the last search, taken from the result set's final row number; it stays 0 until
     * a search runs.
     */
    private int NumFilas;
    private JTable TablaEmpresas;
    private JTextField TextoNombre;
    private JTextField TextoRut;
    /**
     * One row per tipo_emp record with its first two columns; only the second column is ever
     * shown, in both combos.
     */
    private String[][] Tipos;
    private JToolBar ToolBarEmpresas;
    /**
     * Connection stored by the search and reused by tablaCambiada for every cell update.
     */
    private Connection conn;
    private ConvertidorExcel convertidor;
    private FrameDependencias frameDependencias;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JScrollPane jScrollPane1;
    private ResultSet rs;
    private ResultSet rsTipos;
    private ResultSetMetaData rsmd;
    private Statement stmtTipos;


    /** Creates new form FrameEmpresas */
    public FrameEmpresas() {
        // Must run first: iniciarCombos adds items to ComboTipo, which initComponents creates.
        initComponents();
        iniciarCombos();
        iniciarAcciones();
    }

    /**
     * Deletes the selected company only after the user answers Yes and the database shows it has
     * no dependencias; Cancel and No do nothing.
     */
    private void BotonBorrarEmpresaActionPerformed(ActionEvent evt) {
        if(TablaEmpresas.getSelectedRow() == -1){
            JOptionPane.showMessageDialog(this,
                "Error: primero debe seleccionar una empresa",
                "Error",
            JOptionPane.ERROR_MESSAGE);
        }else{
            int eleccion = JOptionPane.showConfirmDialog(this,
                "¿Está seguro que desea eliminar la Empresa seleccionada?",
                "Advertencia", JOptionPane.YES_NO_CANCEL_OPTION);
            // The Rut in column 0 is the key for both the count and the delete, and it cannot be
            // edited in the grid, so it still matches the stored row.
            if (eleccion == JOptionPane.YES_OPTION){
                int Fila = TablaEmpresas.getSelectedRow();
                String Rut = TablaEmpresas.getValueAt(Fila, 0).toString();
                try {
                    // The company's dependencias are counted first, and the delete only runs when
                    // the count is 0.
                    PreparedStatement stmt = GestionRutas.getConexion().prepareStatement("select count(cod_dep) from dependencia where rut_emp = ?");
                    stmt.setString(1, Rut);
                    ResultSet rs = stmt.executeQuery();
                    rs.next();
                    int NumDependencias = rs.getInt(1);
                    stmt.close();
                    if(NumDependencias>0){
                        JOptionPane.showMessageDialog(this,
                            "Error: La Empresa contiene "+NumDependencias+" dependencias.\n" +
                            "Para eliminarla deberá antes eliminar todas sus dependencias.",
                            "Error",
                        JOptionPane.ERROR_MESSAGE);
                    }else{
                        try {
                            stmt = GestionRutas.getConexion().prepareStatement("delete from empresa where rut_emp = ?");
                            stmt.setString(1, Rut);
                            stmt.execute();
                            stmt.close();
                            JOptionPane.showMessageDialog(this,
                                "La Empresa se ha eliminado correctamente",
                                "Información",
                            JOptionPane.INFORMATION_MESSAGE);
                            // Repeats the search with the current filters so the deleted row
                            // disappears and Datos and NumFilas match the new grid.
                            BotonBuscarActionPerformed(null);
                        } catch (SQLException e) {
                            e.printStackTrace();
                            JOptionPane.showMessageDialog(this, "Error: No se puede eliminar la Empresa\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(this, "Error: No se puede eliminar la Empresa\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }

            }
        }
    }

    /**
     * Runs the filtered query, copies the rows into Datos and installs a new table model built
     * from them; the Buscar button, the ENTER key and a successful delete all call it.
     */
    final void BotonBuscarActionPerformed(ActionEvent evt) {
       String tipo;
       if(ComboTipo.getSelectedItem().toString().equals("Todos")){
            tipo = "%%";
        }else{
            tipo = ComboTipo.getSelectedItem().toString();
        }
       NumColumnas = 4;
       Datos = null;
       NumFilas = 0;
       // Kept in a field because tablaCambiada uses this same connection for the in-place updates.
       conn = GestionRutas.getConexion();
       try {
            // A scrollable result set is requested so the row count can be read by jumping to the
            // last row before the rows are copied.
            PreparedStatement consulta = conn.prepareStatement(
                        "SELECT rut_emp,nom_emp,tipo_emp.tipo_emp,prioridad " +
                        "FROM empresa, tipo_emp " +
                        "WHERE rut_emp like ? " +
                        "AND lower(nom_emp) LIKE ? " +
                        " AND tipo_emp.tipo_emp LIKE ? " +
                        "AND empresa.tipo_emp = tipo_emp.cod_tipo",
                        ResultSet.TYPE_SCROLL_INSENSITIVE,
                        ResultSet.CONCUR_UPDATABLE);
            // The Rut filter matches anywhere in the value: typing "12" gives the pattern "%12%",
            // and an empty box gives "%%", which matches every company.
            consulta.setString(1, "%" + TextoRut.getText() + "%");
            // The name filter ignores case because the box text and nom_emp are both lowercased,
            // so "ACME" and "acme" find the same rows.
            consulta.setString(2, "%" + TextoNombre.getText().toLowerCase() + "%");
            consulta.setString(3, tipo);
            rs = consulta.executeQuery();
            // getRow on the last row gives the row count, for example 7 for seven companies, which
            // sizes Datos; beforeFirst then rewinds so the loop reads from the first row.
            rs.last();
            NumFilas = rs.getRow();
            rs.beforeFirst();
            Datos = new String[NumFilas][NumColumnas];
            int i = 0;
            while(rs.next()){
                for(int j = 0;j<NumColumnas; j++){
                    // An empty column (NULL) is kept as "", which the export and the details can read.
                    Datos[i][j] = Objects.toString(rs.getString(j+1), "");
                }
                i++;
            }
            consulta.close();
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Error: No se pueden buscar las Empresas\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        // A new model is built for each search, so anything typed into the old grid is replaced by
        // the database values.
        TableModel Modelo = new DefaultTableModel(Datos,
               new String []
                {"Rut","Nombre","Tipo","Prioridad"}
            )
            {
            @Override
            public boolean isCellEditable(int fila, int columna){
                // Rut is the key in every UPDATE and DELETE on this window, so only column 0 is
                // read-only.
                if(columna==0){
                    return false;
                }else{
                    return true;
                }
            }
        };
        // setModel rebuilds the table's columns, which drops the earlier widths and the combo
        // editor, so the next three calls must follow it.
        TablaEmpresas.setModel(Modelo);
        // The listener goes on the new model; the old model is discarded along with the listener
        // it had.
        iniciarListener();
        fijarAnchos();
        // Column 2 is edited with a combo of the tipo_emp names, and tablaCambiada maps the chosen
        // name back to its code.
        TablaEmpresas.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(ComboEditor));
    }

    /**
     * Opens the dependencias window for the selected company, passing its Rut and name from
     * columns 0 and 1.
     */
    private void BotonDetallesActionPerformed(ActionEvent evt) {
        if(TablaEmpresas.getSelectedRow() == -1){
            JOptionPane.showMessageDialog(this,
                "Error: primero debe seleccionar una empresa",
                "Error",
            JOptionPane.ERROR_MESSAGE);
        }else{
            // Creates the dependencias window on first use; later clicks reuse it and only change
            // the company it shows.
            iniciarFrameDependencias();
            int Fila = TablaEmpresas.getSelectedRow();
            String Rut = TablaEmpresas.getValueAt(Fila, 0).toString();
            String Nombre = TablaEmpresas.getValueAt(Fila, 1).toString();
            frameDependencias.setRut(Rut);
            frameDependencias.setNombre(Nombre);
            frameDependencias.setVisible(true);
        }
    }

    /**
     * Exports what the grid shows now, including edits made after the search, by reading every
     * cell back through the table.
     */
    private void BotonExcelActionPerformed(ActionEvent evt) {
        Datos = new String[NumFilas][NumColumnas];
        for(int i = 0; i<NumFilas; i++){
            for(int j = 0; j<NumColumnas; j++){
                Datos[i][j] = TablaEmpresas.getValueAt(i, j).toString();
            }
        }
        // The header names match the column order of the search query, and the sizes come from the
        // last search.
        convertidor = new ConvertidorExcel(Datos, new String[]{"Rut","Nombre","Tipo","Prioridad"}, NumFilas,NumColumnas);
        convertidor.generarArchivo();
    }

    private void BotonNuevaEmpresaActionPerformed(ActionEvent evt) {
       // Company creation happens in a window owned by the admin frame; this grid only shows the
       // new company after another search.
       Admin.getFrameAdmin().mostrarFrameNuevaEmpresa();
    }

    final void TablaEmpresasComponentResized(ComponentEvent evt) {
        fijarAnchos();
    }

    /**
     * Gives the name column half of the table's current width: a 500 pixel wide table asks for 250
     * pixels for Nombre, and the other columns share the rest.
     */
    private void fijarAnchos() {
        TablaEmpresas.getColumnModel().getColumn(1).setPreferredWidth(TablaEmpresas.getSize().width/2);
    }

    private void iniciarAcciones() {
        // ENTER starts a search from anywhere in the focused window, so the user does not have to
        // click Buscar after typing a filter.
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ENTER"), "Buscar");
        this.getActionMap().put("Buscar", new AbstractAction(){
            public void actionPerformed(ActionEvent e){
                BotonBuscarActionPerformed(null);
            }
        });
    }

    /**
     * Loads every tipo_emp row into Tipos and fills both combos with the second column of each
     * row, so the filter and the cell editor list the same names in the same order.
     */
    private void iniciarCombos() {
        // This local count hides the NumFilas field, so loading the types leaves the search's row
        // count untouched.
        int NumFilas = 0;
        try {
            stmtTipos = GestionRutas.getConexion().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                            ResultSet.CONCUR_UPDATABLE);
            rsTipos = stmtTipos.executeQuery("SELECT * FROM tipo_emp");
            rsTipos.last();
            NumFilas = rsTipos.getRow();
            rsTipos.beforeFirst();
            Tipos = new String[NumFilas][2];
            int i = 0;
            while(rsTipos.next()){
                for(int j = 0;j<2; j++){
                    Tipos[i][j] = rsTipos.getString(j+1);
                }
                i++;
            }
            stmtTipos.close();
            rsTipos.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        ComboEditor = new JComboBox();
        ComboTipo.addItem("Todos");
        for(int i = 0; i<NumFilas; i++){
            ComboEditor.addItem(Tipos[i][1]);
            ComboTipo.addItem(Tipos[i][1]);
        }
    }

    /**
     * The window is added to the admin desktop once, at position 100,10, and hidden rather than
     * disposed, so a single instance serves every company.
     */
    private void iniciarFrameDependencias() {
        if(frameDependencias == null){
            frameDependencias = new FrameDependencias();
            frameDependencias.setLocation(100, 10);
            Admin.getEscritorio().add(frameDependencias);
        }
    }

    /**
     * Every change to the model, each completed cell edit included, is sent to tablaCambiada.
     */
    private void iniciarListener() {
        TablaEmpresas.getModel().addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent e) {
                tablaCambiada();
            }
        });
    }

    /**
     * Lays the window out on a grid: row 0 holds the labels, row 1 the Rut, name and type filters
     * with "y/o" between them, row 2 the Buscar button, row 3 the table and row 4 the toolbar.
     */
    private void initComponents() {
        jLabel1 = new JLabel();
        TextoRut = new JTextField();
        jLabel2 = new JLabel();
        TextoNombre = new JTextField();
        jLabel3 = new JLabel();
        ComboTipo = new JComboBox();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        BotonBuscar = new JButton();
        jScrollPane1 = new JScrollPane();
        TablaEmpresas = new JTable();
        ToolBarEmpresas = new JToolBar();
        BotonNuevaEmpresa = new JButton();
        BotonDetalles = new JButton();
        BotonExcel = new JButton();
        BotonBorrarEmpresa = new JButton();

        getContentPane().setLayout(new GridBagLayout());

        setClosable(true);
        // Closing only hides the window, so it keeps its filters and results and can be shown
        // again.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Empresas");
        jLabel1.setText("Rut");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        getContentPane().add(jLabel1, gridBagConstraints);

        TextoRut.setMinimumSize(new Dimension(114, 22));
        TextoRut.setPreferredSize(new Dimension(114, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        getContentPane().add(TextoRut, gridBagConstraints);

        jLabel2.setText("y/o");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        getContentPane().add(jLabel2, gridBagConstraints);

        TextoNombre.setMinimumSize(new Dimension(114, 22));
        TextoNombre.setPreferredSize(new Dimension(114, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        getContentPane().add(TextoNombre, gridBagConstraints);

        jLabel3.setText("Nombre");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        getContentPane().add(jLabel3, gridBagConstraints);

        ComboTipo.setMinimumSize(new Dimension(130, 24));
        ComboTipo.setPreferredSize(new Dimension(114, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // This weight gives the type combo's column the spare width of the filter rows, which
        // keeps the filters pressed to the left.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        getContentPane().add(ComboTipo, gridBagConstraints);

        jLabel4.setText("y/o");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(3, 5, 0, 0);
        getContentPane().add(jLabel4, gridBagConstraints);

        jLabel5.setText("Tipo");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        getContentPane().add(jLabel5, gridBagConstraints);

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

        // Empty starting model with the same headers and the same editability as the model each
        // search builds; it is replaced on the first search.
        TablaEmpresas.setModel(new DefaultTableModel(
            new Object[][] {

            },
            new String [] {
                "Rut", "Nombre", "Tipo", "Prioridad"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, true, true, true
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // Resizing the table sets the name column's width again so it stays at half of the new
        // width.
        TablaEmpresas.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                TablaEmpresasComponentResized(evt);
            }
        });
        jScrollPane1.setViewportView(TablaEmpresas);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        // The table spans all five filter columns and takes all extra width and height, so it is
        // what grows when the window is resized.
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        getContentPane().add(jScrollPane1, gridBagConstraints);

        BotonNuevaEmpresa.setIcon(new ImageIcon(getClass().getResource("/recursos/iconos/New16.gif"))); // NOI18N
        BotonNuevaEmpresa.setToolTipText("Permite Crear una nueva Empresa");
        BotonNuevaEmpresa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                BotonNuevaEmpresaActionPerformed(evt);
            }
        });
        ToolBarEmpresas.add(BotonNuevaEmpresa);

        BotonDetalles.setIcon(new ImageIcon(getClass().getResource("/recursos/iconos/Edit16.gif"))); // NOI18N
        BotonDetalles.setToolTipText("Muestra los detalles de la empresa (Obras, Oficinas, etc...)");
        BotonDetalles.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                BotonDetallesActionPerformed(evt);
            }
        });
        ToolBarEmpresas.add(BotonDetalles);

        BotonExcel.setIcon(new ImageIcon(getClass().getResource("/recursos/iconos/excel.gif"))); // NOI18N
        BotonExcel.setToolTipText("Permite Exportar los datos a MS-Excel");
        BotonExcel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                BotonExcelActionPerformed(evt);
            }
        });
        ToolBarEmpresas.add(BotonExcel);

        BotonBorrarEmpresa.setIcon(new ImageIcon(getClass().getResource("/recursos/iconos/Delete16.gif"))); // NOI18N
        BotonBorrarEmpresa.setToolTipText("Permite Eliminar una Empresa");
        BotonBorrarEmpresa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                BotonBorrarEmpresaActionPerformed(evt);
            }
        });
        ToolBarEmpresas.add(BotonBorrarEmpresa);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        getContentPane().add(ToolBarEmpresas, gridBagConstraints);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers a 540 by 415 window: on a 1024 by 768 screen, x is (1024-540)/2 = 242 and y is
        // (768-415)/2 = 176 after integer division.
        setBounds((screenSize.width-540)/2, (screenSize.height-415)/2, 540, 415);
    }

    /**
     * Saves the edited cell to the database, choosing the UPDATE by column: 1 sets nom_emp, 2 sets
     * the type code, 3 sets prioridad.
     */
    private void tablaCambiada() {
        // The edited cell is taken from the table's selection, not from the TableModelEvent, so
        // the selection must point at the cell that was just edited.
        int Fila = TablaEmpresas.getSelectedRow();
        int Columna = TablaEmpresas.getSelectedColumn();
        String Rut = TablaEmpresas.getValueAt(Fila, 0).toString();
        String Dato = TablaEmpresas.getValueAt(Fila, Columna).toString();
        try {
            if(Columna == 1 ){
                PreparedStatement actualizacion = conn.prepareStatement("UPDATE empresa SET nom_emp = ? WHERE rut_emp = ?");
                actualizacion.setString(1, Dato);
                actualizacion.setString(2, Rut);
                actualizacion.execute();
                actualizacion.close();
            }
            if( Columna == 2){
                // The grid holds the type name, so the subquery looks up its cod_tipo; the names
                // come from tipo_emp, which keeps the lookup matched to a row.
                PreparedStatement actualizacion = conn.prepareStatement("UPDATE empresa SET tipo_emp =(SELECT cod_tipo FROM tipo_emp WHERE tipo_emp = ?) WHERE rut_emp = ?");
                actualizacion.setString(1, Dato);
                actualizacion.setString(2, Rut);
                actualizacion.execute();
                actualizacion.close();
            }
            if( Columna == 3){
                PreparedStatement actualizacion = conn.prepareStatement("UPDATE empresa SET prioridad = ? WHERE rut_emp = ?");
                // Prioridad is sent as text, like the other values, and the database converts it
                // to the column's type.
                actualizacion.setString(1, Dato);
                actualizacion.setString(2, Rut);
                actualizacion.execute();
                actualizacion.close();
            }
        } catch (SQLException e) {
            // On a failure the grid keeps the edited value while the database keeps the old one,
            // until the next search reloads the rows.
            System.out.println("Error al modificar los datos");
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Error: No se pueden modificar los datos\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

}
