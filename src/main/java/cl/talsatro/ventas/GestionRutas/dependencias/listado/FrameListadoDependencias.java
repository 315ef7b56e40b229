/*
 * Builds a search window over lista_dependencias whose filters are two text fields and two combos
 * filled from tipo_dep and vendedor. Pressing Aceptar or ENTER runs one parameterised query,
 * copies every row into the Datos array and replaces the table model with a read-only one built
 * from it. The Excel button later reads the table back cell by cell and hands the cells to
 * ConvertidorExcel. NumFilas and NumColumnas are set by the last search and size the export, so
 * exporting before any search writes zero rows. The constructor must build the components before
 * it fills the combos and binds ENTER.
 */
package cl.talsatro.ventas.GestionRutas.dependencias.listado;

import cl.talsatro.ventas.GestionRutas.GestionRutas;
import cl.talsatro.ventas.GestionRutas.excel.ConvertidorExcel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

/**
 * Internal frame that searches lista_dependencias by company, dependencia, tipo and vendedor,
 * shows the matches in a read-only table and can export them to Excel.
 */
public class FrameListadoDependencias extends javax.swing.JInternalFrame {
    private JButton BotonAceptar;
    private JToolBar BarraBotones;
    private JButton BotonExcel;
    private JScrollPane PanelScroll;
    private JLabel LabelNomEmp;
    private JLabel LabelNomDep;
    private JLabel LabelTipo;
    private JLabel LabelVendedor;
    private JTable Tabla;
    private JTextField TextoNomDep;
    private JTextField TextoNomEmp;
    private JComboBox ComboTipo;
    private JComboBox ComboVendedor;
    /**
     * Reused for each cell of the GridBagLayout, with a fresh constraints object built for every
     * add.
     */
    private GridBagConstraints c;
    /**
     * Column count of the last search result, as reported by its metadata rather than by the
     * header array.
     */
    private int NumColumnas;
    /**
     * Row count of the last search, reset to 0 at the start of each search and read by the export.
     */
    private int NumFilas;
    /**
     * Filled by each search and rebuilt from the table on export.
     */
    private String[][] Datos;
    private String[] NombresColumnas;
    private ConvertidorExcel convertidor;

    public FrameListadoDependencias() {

        // Must run first, because iniciarCombos adds items to combos created here.
        iniciarComponentes();
        iniciarCombos();
        iniciarAcciones();
    }

    /**
     * Exports the rows of the last search, copying NumFilas x NumColumnas cells from the table.
     */
    private void BotonExcelActionPerformed() {
        // Built anew from the table model, so it holds exactly what the table shows.
        Datos = new String[NumFilas][NumColumnas];
        for (int i = 0; i < NumFilas; i++) {
            for (int j = 0; j < NumColumnas; j++) {
                // The search stores "" instead of null in each cell, so every cell read here has a
                // value to convert.
                Datos[i][j] = Tabla.getValueAt(i, j).toString();
            }
        }
        convertidor = new ConvertidorExcel(Datos, NombresColumnas, NumFilas, NumColumnas);
        convertidor.generarArchivo();
    }

    /**
     * The text filters are lowercased case-insensitive substring matches; "Todos" in a combo
     * matches every tipo or vendedor.
     */
    final void botonAceptarActionPerformed() {
        NumFilas = 0;
        // Typing "Valle" gives "%valle%", which the lowered nom_emp "constructora valle verde"
        // matches; an empty field gives "%%", which matches any non-null name.
        String Empresa = "%" + TextoNomEmp.getText().toLowerCase() + "%";
        String Dependencia = "%" + TextoNomDep.getText().toLowerCase() + "%";
        String Tipo = "%%";
        if (!ComboTipo.getSelectedItem().equals("Todos")) {
            // A chosen tipo is passed with no % around it, so it matches only tipo_dep values
            // equal to it, unless it holds % or _ itself.
            Tipo = ComboTipo.getSelectedItem().toString();
        }
        String Vendedor = "%%";
        if (!ComboVendedor.getSelectedItem().equals("Todos")) {
            Vendedor = ComboVendedor.getSelectedItem().toString();
        }
        try {
            // The scroll-insensitive type is what lets last() and beforeFirst() below move around
            // the result; a forward-only result would reject them.
            PreparedStatement stmt = GestionRutas.getConexion().prepareStatement(
                    "select * from lista_dependencias where lower(nom_emp) like ? AND lower(nom_dep) like ? AND tipo_dep like ? AND nom_vend like ? order by nom_emp, nom_dep",
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, Empresa);
            stmt.setString(2, Dependencia);
            stmt.setString(3, Tipo);
            stmt.setString(4, Vendedor);
            ResultSet rs = stmt.executeQuery();
            // Counts the rows to size Datos: with three matches, last() lands on row 3, getRow()
            // gives 3, and beforeFirst() rewinds so the loop's first next() reads row 1.
            rs.last();
            NumFilas = rs.getRow();
            rs.beforeFirst();
            // The column count comes from the query's select *, while the headers come from
            // NombresColumnas.
            NumColumnas = rs.getMetaData().getColumnCount();
            Datos = new String[NumFilas][NumColumnas];
            for (int i = 0; rs.next(); i++) {
                for (int j = 0; j < NumColumnas; j++) {
                    // An empty column (NULL) is kept as "", which the export can write.
                    Datos[i][j] = Objects.toString(rs.getString(j + 1), "");
                }
            }
            rs.close();
            stmt.close();

            // A new model per search replaces all the old rows, and isCellEditable returning false
            // keeps the table read-only, so the export gets what the database returned.
            Tabla.setModel(new DefaultTableModel(Datos, NombresColumnas) {
                public boolean isCellEditable(int rowIndex, int colIndex) {
                    return false;
                }
            });
        } catch (SQLException e) {
            // On failure the error is only printed and the table keeps the rows it had.
            e.printStackTrace();
        }
    }

    /**
     * ENTER starts the search from any field of this frame.
     */
    private void iniciarAcciones() {
        // The key is bound to the action name "Buscar", which the ActionMap below maps to the same
        // search that the Aceptar button runs.
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke("ENTER"), "Buscar");
        this.getActionMap().put("Buscar", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                botonAceptarActionPerformed();
            }
        });
    }

    private void iniciarCombos() {
        ComboTipo.addItem("Todos");
        ComboVendedor.addItem("Todos");
        try {
            Statement stmt = GestionRutas.getConexion().createStatement();
            ResultSet rs = stmt.executeQuery("select tipo_dep from tipo_dep");
            while (rs.next()) {
                ComboTipo.addItem(rs.getString(1));
            }
            // Reuses the same Statement, and running a new query on it closes the tipo_dep result
            // set, which has already been read to its end.
            rs = stmt.executeQuery("select nom_vend from vendedor");
            while (rs.next()) {
                ComboVendedor.addItem(rs.getString(1));
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void iniciarComponentes() {
        this.setTitle("Listado de Dependencias");
        LabelNomEmp = new JLabel("Empresa");
        LabelNomDep = new JLabel("Dependencia");
        LabelTipo = new JLabel("Tipo");
        LabelVendedor = new JLabel("Vendedor");
        TextoNomEmp = new JTextField();
        TextoNomEmp.setPreferredSize(new Dimension(114, 22));
        TextoNomEmp.setMinimumSize(new Dimension(114, 22));
        TextoNomDep = new JTextField();
        TextoNomDep.setPreferredSize(new Dimension(114, 22));
        TextoNomDep.setMinimumSize(new Dimension(114, 22));
        ComboTipo = new JComboBox();
        ComboTipo.setPreferredSize(new Dimension(130, 24));
        ComboTipo.setMinimumSize(new Dimension(130, 24));
        ComboVendedor = new JComboBox();
        ComboVendedor.setPreferredSize(new Dimension(130, 24));
        ComboVendedor.setMinimumSize(new Dimension(130, 24));
        Tabla = new JTable();
        // Seven headers for the table, under which every search result is shown.
        NombresColumnas = new String[]{"Empresa", "Dependencia", "Tipo", "Dirección", "Ciudad", "Comuna", "Vendedor"};
        // Starts with an empty model so the headers show before the first search.
        Tabla.setModel(new DefaultTableModel(new String[][]{}, NombresColumnas));
        PanelScroll = new JScrollPane(Tabla);
        BotonExcel = new JButton(new ImageIcon(getClass().getResource("/recursos/iconos/excel.gif")));
        BotonExcel.setToolTipText("Permite Exportar los datos a MS-Excel");
        BarraBotones = new JToolBar();
        BarraBotones.add(BotonExcel);
        BotonAceptar = new JButton("Aceptar");
        BotonAceptar.setMinimumSize(new Dimension(90, 25));
        BotonAceptar.setPreferredSize(new Dimension(90, 25));
        getContentPane().setLayout(new GridBagLayout());
        // Labels on row 0 over their filters on row 1, with "y/o" between the filters.
        JComponent[] filtros = {TextoNomEmp, TextoNomDep, ComboTipo, ComboVendedor};
        JLabel[] etiquetas = {LabelNomEmp, LabelNomDep, LabelTipo, LabelVendedor};
        for (int i = 0; i < filtros.length; i++) {
            // Filter i takes column 2i (0, 2, 4, 6), with its label above it on row 0, leaving the
            // odd columns free for the connectors.
            c = new GridBagConstraints(2 * i, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0);
            getContentPane().add(etiquetas[i], c);
            // Only the last filter gets horizontal weight 1, so extra width goes to its column and
            // the group stays packed to the left.
            c = new GridBagConstraints(2 * i, 1, 1, 1, i == filtros.length - 1 ? 1 : 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0);
            getContentPane().add(filtros[i], c);
            if (i > 0) {
                // Before each filter after the first, "y/o" goes in the odd column to its left,
                // which gives columns 1, 3 and 5.
                c = new GridBagConstraints(2 * i - 1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0);
                getContentPane().add(new JLabel("y/o"), c);
            }
        }
        c = new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0);
        getContentPane().add(BotonAceptar, c);
        // Spans all seven columns (0 to 6) with both weights 1 and BOTH fill, so the table takes
        // all the space left when the frame is resized.
        c = new GridBagConstraints(0, 3, 7, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0);
        getContentPane().add(PanelScroll, c);
        c = new GridBagConstraints(0, 4, 7, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0);
        getContentPane().add(BarraBotones, c);
        BotonAceptar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                FrameListadoDependencias.this.botonAceptarActionPerformed();
            }
        });
        BotonExcel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                FrameListadoDependencias.this.BotonExcelActionPerformed();
            }
        });
        this.setSize(700, 500);
        this.setClosable(true);
        this.setIconifiable(true);
        this.setMaximizable(true);
        this.setResizable(true);
        // Closing only hides the frame, so its filters and last results remain when it is shown
        // again.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
    }
}
