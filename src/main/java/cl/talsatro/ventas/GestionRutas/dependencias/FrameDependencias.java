/*
 * Shows, in an internal Swing frame, the dependencias of one company filtered by a chosen type,
 * and the contacts of the selected dependencia, all read over the shared JDBC connection from
 * GestionRutas. Control flows in a chain: setRut resets the type combo, the combo's action loads
 * or clears the dependencias table, a row selection there loads the contacts table, and each table
 * model change writes the edited cell back with a one-column UPDATE. Lookup lists for types,
 * cargos and vendedores are read once in the constructor and feed the type combo and the two
 * cell-editor combos. The export buttons copy the visible cells into a ConvertidorExcel, using row
 * and column counts shared with the load and clear methods.
 */
package cl.talsatro.ventas.GestionRutas.dependencias;

import cl.talsatro.ventas.GestionRutas.Admin;
import cl.talsatro.ventas.GestionRutas.GestionRutas;
import cl.talsatro.ventas.GestionRutas.contactos.FrameNuevoContacto;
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

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class FrameDependencias extends javax.swing.JInternalFrame {
    private JButton BotonEliminarContacto;
    private JButton BotonEliminarDependencia;
    private JButton BotonNuevaDependencia;
    private JButton BotonNuevoContacto;
    /**
     * Rows of cargo_contacto as read by iniciarCombos; the text at [i][1] is what the cargo cell
     * editor offers.
     */
    private String[][] Cargos;
    /**
     * Code of the currently selected dependencia, bound as the parameter of the contacts query.
     */
    private String CodigoDependencia;
    private JComboBox ComboEditorCargoContacto;
    private JComboBox ComboEditorVendedores;
    private JComboBox ComboTipo;
    /**
     * Rebuilt both by llenarTablaContactos and by the contacts export, so it only mirrors the last
     * of the two to run.
     */
    private String[][] DatosContactos;
    private String[][] DatosDependencias;
    private JButton ExcelContactos;
    private JButton ExcelDependencias;
    private String NombreEmpresa;
    /**
     * Column counts stay 0 until the first load sets them to 7 and 6; the clear methods leave them
     * unchanged.
     */
    private int NumColumnasContactos;
    private int NumColumnasDependencias;
    /**
     * Row counts are set by each load and reset to 0 by the clear methods; the export handlers
     * size their arrays from them.
     */
    private int NumFilasContactos;
    private int NumFilasDependencias;
    /**
     * Company key bound as the first parameter of the dependencias query.
     */
    private String Rut;
    private JScrollPane ScrollPaneContactos;
    /**
     * Row of TablaDependencias whose contacts were last loaded; -1 means none, so any selection of
     * a real row triggers a load.
     */
    private int Seleccion = -1;
    private JTable TablaContactos;
    private JTable TablaDependencias;
    /**
     * Desktop size used to centre the child frames, refreshed by the listener installed in
     * registrarAdminResizeListener.
     */
    Dimension TamanoEscritorio;
    private String[][] Tipos;
    private JToolBar ToolBarContactos;
    private JToolBar ToolBarDependencias;
    private String[][] Vendedores;
    private Connection conn;
    private ConvertidorExcel convertidor;
    /**
     * Set to each newly constructed instance, so getFrameDependencias returns the latest one.
     */
    private static FrameDependencias frameDependenciasEstatico;
    private FrameNuevaDependencia frameNuevaDependencia;
    private FrameNuevoContacto frameNuevoContacto;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JScrollPane jScrollPane1;
    /**
     * Shared by both load methods and closed at the end of each.
     */
    private ResultSet rs;
    private ResultSet rsCargos;
    private ResultSet rsTipos;
    private ResultSet rsVendedor;
    private ResultSetMetaData rsmd;
    private Statement stmtCargos;
    private Statement stmtTipos;
    private Statement stmtVendedor;

    /**
     * initComponents must come first because iniciarCombos fills ComboTipo and its action listener
     * is already attached; registerAdminResizeListener needs the Admin desktop to exist when the
     * frame is built.
     */
    public FrameDependencias() {
        initComponents();
        iniciarCombos();
        registrarAdminResizeListener();
        frameDependenciasEstatico = this;
    }

    private void BotonEliminarDependenciaActionPerformed(final ActionEvent evt) {
    }

    private void BotonNuevaDependenciaActionPerformed(final ActionEvent evt) {
        // The placeholder item sits at index 0; without this check the new-dependencia form would
        // receive the placeholder text as its type.
        if (ComboTipo.getSelectedItem().toString().equals("Elegir un Tipo")) {
            JOptionPane.showMessageDialog(this, "Error: debe elegir un tipo de Dependencia", "Error", JOptionPane.ERROR_MESSAGE);
        } else {
            iniciarFrameNuevaDependencia();
            frameNuevaDependencia.setRut(Rut);
            frameNuevaDependencia.setTipoDependencia(ComboTipo.getSelectedItem().toString());
            // Centres the 344x244 form on the desktop; for a 1024x768 desktop it lands at (340,
            // 262).
            frameNuevaDependencia.setLocation((TamanoEscritorio.width - 344) / 2, (TamanoEscritorio.height - 244) / 2);
            frameNuevaDependencia.setVisible(true);
        }
    }

    private void BotonNuevoContactoActionPerformed(final ActionEvent evt) {
        try {
            iniciarFrameNuevoContacto();
            // With no row selected getSelectedRow returns -1, and getValueAt(-1, 0) throws
            // ArrayIndexOutOfBoundsException, which the catch turns into the selection error
            // message.
            frameNuevoContacto.setCodDep(TablaDependencias.getValueAt(TablaDependencias.getSelectedRow(), 0).toString());
            frameNuevoContacto.setVisible(true);
            // Centres the 374x239 contact form; for a 1024x768 desktop that is (325, 264).
            frameNuevoContacto.setLocation((TamanoEscritorio.width - 374) / 2, (TamanoEscritorio.height - 239) / 2);
        } catch (ArrayIndexOutOfBoundsException e) {
            JOptionPane.showMessageDialog(this, "Error: debe seleccionar una Dependencia", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void ComboTipoActionPerformed(final ActionEvent evt) {
        // Choosing a real type reloads dependencias for the current Rut; returning to the
        // placeholder empties both tables, since the contacts shown belong to a dependencia no
        // longer listed.
        if (!ComboTipo.getSelectedItem().toString().equals("Elegir un Tipo")) {
            llenarTablaDependencias();
        } else {
            vaciarTablaDependencias();
            vaciarTablaContactos();
        }
    }

    /**
     * Copies the visible contact cells as strings. The counts come from the last load or clear.
     */
    private void ExcelContactosActionPerformed(final ActionEvent evt) {
        // Before any load the column count is 0, giving an array with no columns; cells are read
        // from the table rather than the database, so unsaved or just-edited values are exported
        // as shown.
        DatosContactos = new String[NumFilasContactos][NumColumnasContactos];
        for (int i = 0; i < NumFilasContactos; ++i) {
            for (int j = 0; j < NumColumnasContactos; ++j) {
                DatosContactos[i][j] = TablaContactos.getValueAt(i, j).toString();
            }
        }
        // The header order must match the SELECT column order used by llenarTablaContactos, since
        // headers and cells are paired by index.
        convertidor = new ConvertidorExcel(DatosContactos, new String[]{"Código", "Nombre", "Cargo", "Fono", "Fax", "Celular", "e-mail"}, NumFilasContactos, NumColumnasContactos);
        convertidor.generarArchivo();
    }

    /**
     * Copies the visible dependencia cells as strings. The counts come from the last load or clear.
     */
    private void ExcelDependenciasActionPerformed(final ActionEvent evt) {
        DatosDependencias = new String[NumFilasDependencias][NumColumnasDependencias];
        for (int i = 0; i < NumFilasDependencias; ++i) {
            for (int j = 0; j < NumColumnasDependencias; ++j) {
                DatosDependencias[i][j] = TablaDependencias.getValueAt(i, j).toString();
            }
        }
        // Headers follow the SELECT order of llenarTablaDependencias.
        convertidor = new ConvertidorExcel(DatosDependencias, new String[]{"Código", "Nombre", "Dirección", "Ciudad", "Comuna", "Vendedor"}, NumFilasDependencias, NumColumnasDependencias);
        convertidor.generarArchivo();
    }

    private void fijarAnchosTablaContactos() {
        // Widths are fractions of the table's current pixel width; at 480 px the name and e-mail
        // columns get 120 and the cargo column 96, while the others keep their defaults.
        TablaContactos.getColumnModel().getColumn(1).setPreferredWidth(TablaContactos.getSize().width / 4);
        TablaContactos.getColumnModel().getColumn(2).setPreferredWidth(TablaContactos.getSize().width / 5);
        TablaContactos.getColumnModel().getColumn(6).setPreferredWidth(TablaContactos.getSize().width / 4);
    }

    private void fijarAnchosTablaDependencias() {
        // At 540 px this gives name 108, address 180, city and comuna 67 each (integer division)
        // and vendedor 108.
        TablaDependencias.getColumnModel().getColumn(1).setPreferredWidth(TablaDependencias.getSize().width / 5);
        TablaDependencias.getColumnModel().getColumn(2).setPreferredWidth(TablaDependencias.getSize().width / 3);
        TablaDependencias.getColumnModel().getColumn(3).setPreferredWidth(TablaDependencias.getSize().width / 8);
        TablaDependencias.getColumnModel().getColumn(4).setPreferredWidth(TablaDependencias.getSize().width / 8);
        TablaDependencias.getColumnModel().getColumn(5).setPreferredWidth(TablaDependencias.getSize().width / 5);
    }

    /**
     * Only the dependencias widths follow frame resizes; contact widths are recomputed solely when
     * contacts are reloaded.
     */
    final void formComponentResized(final ComponentEvent evt) {
        fijarAnchosTablaDependencias();
    }

    /**
     * Returns null until the first instance is constructed.
     */
    public static FrameDependencias getFrameDependencias() {
        return frameDependenciasEstatico;
    }

    /**
     * Each of the three lookups runs a scrollable query, counts rows with last() and getRow(),
     * rewinds with beforeFirst(), then copies the first two columns into a fixed-size array.
     */
    private void iniciarCombos() {
        int NumFilas = 0;
        try {
            stmtTipos = GestionRutas.getConexion().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            rsTipos = stmtTipos.executeQuery("SELECT * FROM tipo_dep");
            // Jumping to the last row makes getRow() equal the row count; an empty result leaves
            // it 0 and the loops below add nothing.
            rsTipos.last();
            NumFilas = rsTipos.getRow();
            rsTipos.beforeFirst();
            Tipos = new String[NumFilas][2];
            int i = 0;
            while (rsTipos.next()) {
                for (int j = 0; j < 2; ++j) {
                    Tipos[i][j] = rsTipos.getString(j + 1);
                }
                ++i;
            }
            stmtTipos.close();
            rsTipos.close();
        } catch (SQLException e2) {
            e2.printStackTrace();
        }
        // Adding the first item to the empty combo selects it, so the action listener registered
        // in initComponents runs and clears both tables once during construction.
        ComboTipo.addItem("Elegir un Tipo");
        for (int i = 0; i < NumFilas; ++i) {
            // The second column's text is what the combo shows and what llenarTablaDependencias
            // later passes as the tipo parameter.
            ComboTipo.addItem(Tipos[i][1]);
        }
        try {
            stmtCargos = GestionRutas.getConexion().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            rsCargos = stmtCargos.executeQuery("SELECT * FROM cargo_contacto");
            rsCargos.last();
            NumFilas = rsCargos.getRow();
            rsCargos.beforeFirst();
            Cargos = new String[NumFilas][2];
            int i = 0;
            while (rsCargos.next()) {
                for (int j = 0; j < 2; ++j) {
                    Cargos[i][j] = rsCargos.getString(j + 1);
                }
                ++i;
            }
            stmtCargos.close();
            rsCargos.close();
        } catch (SQLException e2) {
            e2.printStackTrace();
        }
        // This combo is installed as the editor of the contacts' cargo column on every load; the
        // chosen text is mapped back to a code by the UPDATE subquery in tablaContactosCambiada.
        ComboEditorCargoContacto = new JComboBox();
        for (int i = 0; i < NumFilas; ++i) {
            ComboEditorCargoContacto.addItem(Cargos[i][1]);
        }
        try {
            stmtVendedor = GestionRutas.getConexion().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            // Only code and name are selected, so [i][0] is cod_vend and [i][1] is nom_vend.
            rsVendedor = stmtVendedor.executeQuery("SELECT cod_vend,nom_vend FROM vendedor");
            rsVendedor.last();
            NumFilas = rsVendedor.getRow();
            rsVendedor.beforeFirst();
            Vendedores = new String[NumFilas][2];
            int i = 0;
            while (rsVendedor.next()) {
                for (int j = 0; j < 2; ++j) {
                    Vendedores[i][j] = rsVendedor.getString(j + 1);
                }
                ++i;
            }
            stmtVendedor.close();
            rsVendedor.close();
        } catch (SQLException e2) {
            e2.printStackTrace();
        }
        // Editor for the dependencias' vendedor column; the name picked is matched against
        // nom_vend when the change is saved.
        ComboEditorVendedores = new JComboBox();
        for (int i = 0; i < NumFilas; ++i) {
            ComboEditorVendedores.addItem(Vendedores[i][1]);
        }
    }

    private void iniciarFrameNuevaDependencia() {
        // Created and added to the desktop only once; later clicks reuse the same frame and
        // whatever state it kept.
        if (frameNuevaDependencia == null) {
            frameNuevaDependencia = new FrameNuevaDependencia();
            Admin.getEscritorio().add(frameNuevaDependencia);
        }
    }

    private void iniciarFrameNuevoContacto() {
        // Same lazy single creation as the dependencia form.
        if (frameNuevoContacto == null) {
            frameNuevoContacto = new FrameNuevoContacto();
            Admin.getEscritorio().add(frameNuevoContacto);
        }
    }

    private void iniciarListenerTablaContactos() {
        // Listeners belong to a model, so this must run after each setModel; the load methods call
        // it right after installing their new model.
        TablaContactos.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(final TableModelEvent e) {
                tablaContactosCambiada();
            }
        });
    }

    private void iniciarListenerTablaDependencias() {
        TablaDependencias.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(final TableModelEvent e) {
                tablaDependenciasCambiada();
            }
        });
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        ComboTipo = new JComboBox();
        jLabel2 = new JLabel();
        jScrollPane1 = new JScrollPane();
        TablaDependencias = new JTable();
        ToolBarDependencias = new JToolBar();
        BotonNuevaDependencia = new JButton();
        ExcelDependencias = new JButton();
        BotonEliminarDependencia = new JButton();
        jLabel3 = new JLabel();
        ScrollPaneContactos = new JScrollPane();
        TablaContactos = new JTable();
        ToolBarContactos = new JToolBar();
        BotonNuevoContacto = new JButton();
        ExcelContactos = new JButton();
        BotonEliminarContacto = new JButton();
        // All components go in one GridBag column, rows 0 to 7, with only the two table scroll
        // panes taking extra space.
        getContentPane().setLayout(new GridBagLayout());
        setClosable(true);
        // Closing keeps the frame and its state for reuse.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Dependencias");
        // Frame resizes recompute the dependencias column widths.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent evt) {
                formComponentResized(evt);
            }
        });
        jLabel1.setText("Tipo");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        getContentPane().add(jLabel1, gridBagConstraints);
        ComboTipo.setMinimumSize(new Dimension(130, 24));
        ComboTipo.setPreferredSize(new Dimension(130, 24));
        ComboTipo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                ComboTipoActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        getContentPane().add(ComboTipo, gridBagConstraints);
        jLabel2.setText("Dependencia");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        getContentPane().add(jLabel2, gridBagConstraints);
        // Initial empty model with the code column locked; llenarTablaDependencias replaces it on
        // the first type choice.
        TablaDependencias.setModel(new DefaultTableModel(new Object[0][], new String[]{"Código", "Nombre", "Dirección", "Ciudad", "Comuna", "Vendedor"}) {
            boolean[] canEdit = {false, true, true, true, true, true};

            @Override
            public boolean isCellEditable(final int rowIndex, final int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        // Every selection event calls llenarTablaContactos, which skips reloading when the
        // selected row equals the cached Seleccion.
        TablaDependencias.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent evt) {
                llenarTablaContactos();
            }
        });
        jScrollPane1.setViewportView(TablaDependencias);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        // The table grows with the frame.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        getContentPane().add(jScrollPane1, gridBagConstraints);
        ToolBarDependencias.setFloatable(false);
        BotonNuevaDependencia.setIcon(new ImageIcon(getClass().getResource("/recursos/iconos/New16.gif")));
        BotonNuevaDependencia.setToolTipText("Permite Crear una nueva Dependencia");
        BotonNuevaDependencia.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                BotonNuevaDependenciaActionPerformed(evt);
            }
        });
        ToolBarDependencias.add(BotonNuevaDependencia);
        ExcelDependencias.setIcon(new ImageIcon(getClass().getResource("/recursos/iconos/excel.gif")));
        ExcelDependencias.setToolTipText("Permite Exportar los datos a MS-Excel");
        ExcelDependencias.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                ExcelDependenciasActionPerformed(evt);
            }
        });
        ToolBarDependencias.add(ExcelDependencias);
        BotonEliminarDependencia.setIcon(new ImageIcon(getClass().getResource("/recursos/iconos/Delete16.gif")));
        // Starts disabled, so its empty handler is never reached through the UI.
        BotonEliminarDependencia.setEnabled(false);
        BotonEliminarDependencia.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                BotonEliminarDependenciaActionPerformed(evt);
            }
        });
        ToolBarDependencias.add(BotonEliminarDependencia);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        getContentPane().add(ToolBarDependencias, gridBagConstraints);
        jLabel3.setText("Contactos");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        getContentPane().add(jLabel3, gridBagConstraints);
        TablaContactos.setModel(new DefaultTableModel(new Object[0][], new String[]{"Código", "Nombre", "Cargo", "Fono", "Fax", "Celular", "e-mail"}));
        ScrollPaneContactos.setViewportView(TablaContactos);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        getContentPane().add(ScrollPaneContactos, gridBagConstraints);
        ToolBarContactos.setFloatable(false);
        BotonNuevoContacto.setIcon(new ImageIcon(getClass().getResource("/recursos/iconos/New16.gif")));
        BotonNuevoContacto.setToolTipText("Permite Crear un nuevo Contacto");
        BotonNuevoContacto.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                BotonNuevoContactoActionPerformed(evt);
            }
        });
        ToolBarContactos.add(BotonNuevoContacto);
        ExcelContactos.setIcon(new ImageIcon(getClass().getResource("/recursos/iconos/excel.gif")));
        ExcelContactos.setToolTipText("Permite Exportar los datos a MS-Excel");
        ExcelContactos.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                ExcelContactosActionPerformed(evt);
            }
        });
        ToolBarContactos.add(ExcelContactos);
        BotonEliminarContacto.setIcon(new ImageIcon(getClass().getResource("/recursos/iconos/Delete16.gif")));
        BotonEliminarContacto.setEnabled(false);
        ToolBarContactos.add(BotonEliminarContacto);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 5, 0);
        getContentPane().add(ToolBarContactos, gridBagConstraints);
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the 552x390 frame on the screen; on a 1366x768 screen it sits at (407, 189).
        setBounds((screenSize.width - 552) / 2, (screenSize.height - 390) / 2, 552, 390);
    }

    public void llenarTablaContactos() {
        // Selection events can repeat for the same row, and comparing with the cached row avoids
        // rerunning the query for each.
        if (Seleccion != TablaDependencias.getSelectedRow()) {
            Seleccion = TablaDependencias.getSelectedRow();
            // An empty dependencias table clears the contacts instead of querying.
            if (TablaDependencias.getRowCount() != 0) {
                try {
                    // With Seleccion at -1 the lookup throws and is ignored, leaving the previous
                    // code in place; the check below then skips the query.
                    CodigoDependencia = TablaDependencias.getValueAt(Seleccion, 0).toString();
                } catch (Exception ex) {
                }
                if (Seleccion > -1) {
                    final String consulta = "select contacto.cod_cont,nombre,cargo_contacto.cargo,fono,fax,movil,email from contacto,contacto_dependencia,cargo_contacto where contacto_dependencia.cod_dep=? and contacto.cod_cont=contacto_dependencia.cod_cont and contacto.cod_cargo=cargo_contacto.cod_cargo";
                    // Counts and data are reset before querying, so a failed query leaves
                    // DatosContactos null and the new model gets no rows.
                    NumColumnasContactos = 7;
                    DatosContactos = null;
                    NumFilasContactos = 0;
                    conn = GestionRutas.getConexion();
                    try {
                        // A scrollable result set is needed so last() and beforeFirst() can count
                        // the rows before the array is sized.
                        final PreparedStatement ps = conn.prepareStatement(consulta, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                        ps.setString(1, CodigoDependencia);
                        rs = ps.executeQuery();
                        rs.last();
                        NumFilasContactos = rs.getRow();
                        rs.beforeFirst();
                        // The array is sized from the counted rows, so i stays below
                        // NumFilasContactos while copying.
                        DatosContactos = new String[NumFilasContactos][NumColumnasContactos];
                        int i = 0;
                        while (rs.next()) {
                            for (int j = 0; j < NumColumnasContactos; ++j) {
                                // SQL NULLs become empty strings, so the later toString calls in
                                // export and update see a value instead of null.
                                DatosContactos[i][j] = Objects.toString(rs.getString(j + 1), "");
                            }
                            ++i;
                        }
                        ps.close();
                        rs.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // The code column stays read-only because it is the key used in every UPDATE's
                    // WHERE clause.
                    final TableModel Modelo = new DefaultTableModel(DatosContactos, new String[]{"Código", "Nombre", "Cargo", "Fono", "Fax", "Celular", "e-mail"}) {
                        @Override
                        public boolean isCellEditable(final int fila, final int columna) {
                            if (columna == 0) {
                                return false;
                            }
                            return true;
                        }
                    };
                    // The rows are passed to the model's constructor before any listener exists,
                    // so loading them triggers no UPDATE; the listener is attached only
                    // afterwards.
                    TablaContactos.setModel(Modelo);
                    iniciarListenerTablaContactos();
                    // setModel rebuilds the column model from the new model, dropping widths and
                    // editors, so both are reapplied after every load.
                    fijarAnchosTablaContactos();
                    TablaContactos.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(ComboEditorCargoContacto));
                }
            } else {
                vaciarTablaContactos();
            }
        }
    }

    public void llenarTablaDependencias() {
        final String tipo = ComboTipo.getSelectedItem().toString();
        // Dependencias are filtered by company and by the type's text as shown in the combo,
        // joined to vendedor to show its name, and sorted by name.
        final String consulta = "SELECT cod_dep,nom_dep,direccion,ciudad,comuna,vendedor.nom_vend FROM dependencia,tipo_dep,vendedor WHERE Rut_emp=? AND dependencia.tipo_dep=tipo_dep.cod_tipo AND tipo_dep.tipo_dep=? AND dependencia.vendedor=vendedor.cod_vend order by nom_dep";
        // Same reset-then-query pattern as the contacts load; a failed query yields an empty
        // table.
        NumColumnasDependencias = 6;
        DatosDependencias = null;
        NumFilasDependencias = 0;
        conn = GestionRutas.getConexion();
        try {
            final PreparedStatement ps = conn.prepareStatement(consulta, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            // Rut is null until setRut has been called.
            ps.setString(1, Rut);
            ps.setString(2, tipo);
            rs = ps.executeQuery();
            rs.last();
            NumFilasDependencias = rs.getRow();
            rs.beforeFirst();
            DatosDependencias = new String[NumFilasDependencias][NumColumnasDependencias];
            int i = 0;
            while (rs.next()) {
                for (int j = 0; j < NumColumnasDependencias; ++j) {
                    DatosDependencias[i][j] = Objects.toString(rs.getString(j + 1), "");
                }
                ++i;
            }
            ps.close();
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        final TableModel Modelo = new DefaultTableModel(DatosDependencias, new String[]{"Código", "Nombre", "Dirección", "Ciudad", "Comuna", "Vendedor"}) {
            @Override
            public boolean isCellEditable(final int fila, final int columna) {
                if (columna == 0) {
                    return false;
                }
                return true;
            }
        };
        TablaDependencias.setModel(Modelo);
        // Each load builds a new model, so the listener is reattached to that model.
        iniciarListenerTablaDependencias();
        fijarAnchosTablaDependencias();
        // Vendedor cells are edited by name through the combo built in iniciarCombos.
        TablaDependencias.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(ComboEditorVendedores));
    }

    private void registrarAdminResizeListener() {
        // Snapshot taken at construction, refreshed on each resize of the admin frame.
        TamanoEscritorio = Admin.getEscritorio().getSize();
        Admin.getFrameAdmin().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent evt) {
                TamanoEscritorio = Admin.getEscritorio().getSize();
            }
        });
    }

    public void setNombre(final String nombre) {
        NombreEmpresa = nombre;
        // The company name replaces the frame title.
        setTitle(NombreEmpresa);
    }

    public void setRut(final String rut) {
        // This compares references, so only passing the same String object skips the reset; any
        // other instance, even with equal text, resets the combo.
        if (rut != Rut) {
            Rut = rut;
            // setSelectedIndex fires the combo's action event even if index 0 was already
            // selected, so both tables are cleared and the user must choose a type again.
            ComboTipo.setSelectedIndex(0);
        }
    }

    /**
     * Setting -1 makes the next llenarTablaContactos call reload contacts even when the same row
     * is still selected.
     */
    public void setSeleccion(final int seleccion) {
        Seleccion = seleccion;
    }

    private void tablaContactosCambiada() {
        // The edited cell is found through the table's current selection, not through the event's
        // row and column.
        final int Fila = TablaContactos.getSelectedRow();
        final int Columna = TablaContactos.getSelectedColumn();
        final String Codigo = TablaContactos.getValueAt(Fila, 0).toString();
        final String Dato = TablaContactos.getValueAt(Fila, Columna).toString();
        String sentencia = null;
        // Column indexes follow the contacts SELECT order: 1 nombre, 2 cargo, 3 fono, 4 fax, 5
        // movil, 6 email.
        if (Columna == 1) {
            sentencia = "UPDATE contacto SET nombre =? WHERE cod_cont=?";
        }
        if (Columna == 2) {
            // The cargo cell holds display text, so the subquery maps it back to its code; picking
            // a cargo text sets cod_cargo to the code whose cargo equals it.
            sentencia = "UPDATE contacto SET cod_cargo =(SELECT cod_cargo FROM cargo_contacto WHERE cargo=?) WHERE cod_cont=?";
        }
        if (Columna == 3) {
            sentencia = "UPDATE contacto SET fono =? WHERE cod_cont=?";
        }
        if (Columna == 4) {
            sentencia = "UPDATE contacto SET fax =? WHERE cod_cont=?";
        }
        if (Columna == 5) {
            sentencia = "UPDATE contacto SET movil =? WHERE cod_cont=?";
        }
        if (Columna == 6) {
            sentencia = "UPDATE contacto SET email =? WHERE cod_cont=?";
        }
        try {
            // Column 0, the read-only code, or any other index leaves sentencia null and nothing
            // is written.
            if (sentencia != null) {
                // conn is the connection stored by the last load, which always runs before this
                // listener is attached.
                final PreparedStatement ps = conn.prepareStatement(sentencia);
                ps.setString(1, Dato);
                ps.setString(2, Codigo);
                ps.execute();
                ps.close();
            }
        } catch (SQLException e1) {
            System.out.println("Error al modificar los datos");
            e1.printStackTrace();
            // The driver's message is appended to the dialog text.
            JOptionPane.showMessageDialog(this, "Error: No se pueden modificar los datos\n" + e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void tablaDependenciasCambiada() {
        final int Fila = TablaDependencias.getSelectedRow();
        // Same selection-based cell lookup as for contacts.
        final int Columna = TablaDependencias.getSelectedColumn();
        final String Codigo = TablaDependencias.getValueAt(Fila, 0).toString();
        final String Dato = TablaDependencias.getValueAt(Fila, Columna).toString();
        String sentencia = null;
        // Indexes follow the dependencias SELECT order: 1 nom_dep, 2 direccion, 3 ciudad, 4
        // comuna, 5 vendedor.
        if (Columna == 1) {
            sentencia = "UPDATE dependencia SET nom_dep =? WHERE cod_dep=?";
        }
        if (Columna == 2) {
            sentencia = "UPDATE dependencia SET direccion =? WHERE cod_dep=?";
        }
        if (Columna == 3) {
            sentencia = "UPDATE dependencia SET ciudad =? WHERE cod_dep=?";
        }
        if (Columna == 4) {
            sentencia = "UPDATE dependencia SET comuna =? WHERE cod_dep=?";
        }
        if (Columna == 5) {
            // The vendedor cell shows a name, so the subquery maps it to cod_vend before storing
            // it in the dependencia row.
            sentencia = "UPDATE dependencia SET vendedor =(SELECT cod_vend FROM vendedor WHERE nom_vend=?) WHERE cod_dep=?";
        }
        try {
            if (sentencia != null) {
                final PreparedStatement ps = conn.prepareStatement(sentencia);
                ps.setString(1, Dato);
                ps.setString(2, Codigo);
                ps.execute();
                ps.close();
            }
        } catch (SQLException e1) {
            System.out.println("Error al modificar los datos");
            e1.printStackTrace();
            JOptionPane.showMessageDialog(this, "Error: No se pueden modificar los datos\n" + e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void vaciarTablaContactos() {
        // A zero row count makes a later export write headers only; the column count is kept.
        NumFilasContactos = 0;
        TablaContactos.setModel(new DefaultTableModel(new Object[0][], new String[]{"Código", "Nombre", "Cargo", "Fono", "Fax", "Celular", "e-mail"}) {
            // Seven flags, one per contact column; code and e-mail are locked in this empty model.
            boolean[] canEdit = {false, true, true, true, true, true, false};

            @Override
            public boolean isCellEditable(final int rowIndex, final int columnIndex) {
                return canEdit[columnIndex];
            }
        });
    }

    private void vaciarTablaDependencias() {
        // Zeroes the count for the dependencias export, just as the contacts clear does.
        NumFilasDependencias = 0;
        TablaDependencias.setModel(new DefaultTableModel(new Object[0][], new String[]{"Código", "Nombre", "Dirección", "Ciudad", "Comuna", "Vendedor"}) {
            // Six flags matching the six dependencias columns, with only the code locked.
            boolean[] canEdit = {false, true, true, true, true, true};

            @Override
            public boolean isCellEditable(final int rowIndex, final int columnIndex) {
                return canEdit[columnIndex];
            }
        });
    }
}
