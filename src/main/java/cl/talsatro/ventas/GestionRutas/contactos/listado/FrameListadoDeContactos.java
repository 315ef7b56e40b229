/*
 * Searches the lista_contactos view by company, dependencia, contact name and cargo, shows the
 * matching rows in a read-only table, and can pass the shown rows to ConvertidorExcel for export.
 * The constructor builds the widgets first and then fills the cargo combo and binds Enter, because
 * both later steps use components created in the first. A search, run by the Aceptar button or by
 * Enter, fills Datos, NumFilas and NumColumnas and replaces the table model. The export reads
 * those counts back and copies the table cells into a fresh Datos. Exporting before any search
 * sends zero rows, since NumFilas starts at 0.
 */
package cl.talsatro.ventas.GestionRutas.contactos.listado;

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

public class FrameListadoDeContactos  extends javax.swing.JInternalFrame{
    private JButton BotonAceptar;
    private JToolBar BarraBotones;
    private JButton BotonExcel;
    private JScrollPane PanelScroll;
    private JLabel LabelNomEmp;
    private JLabel LabelNomDep;
    private JLabel LabelNombre;
    private JLabel LabelCargo;
    private JLabel LabelYO;
    private JLabel LabelYO2;
    private JLabel LabelYO3;
    private JTable Tabla;
    private JTextField TextoNomDep;
    private JTextField TextoNomEmp;
    private JTextField TextoNombre;
    private JComboBox ComboCargo;
    private GridBagConstraints c;
    /**
     * Row and column counts of the last search result; the export trusts them to match the table
     * model now on screen.
     */
    private int NumColumnas;
    private int NumFilas;
    /**
     * Shared buffer: the search fills it from the ResultSet to build the model, and the export
     * overwrites it with a copy of the table cells.
     */
    private String[][] Datos;
    private String[] NombresColumnas;
    private ConvertidorExcel convertidor;

    public FrameListadoDeContactos() {

        iniciarComponentes();
        iniciarComboCargos();
        iniciarAcciones();
    }
    
    /**
     * Copies the current table into Datos cell by cell and writes it out through ConvertidorExcel
     * with the fixed eight headings. The toString call needs every cell to be non-null, which
     * holds for models built by the search. The number of columns written is NumColumnas from the
     * query, not the heading count.
     */
    private void BotonExcelActionPerformed() {
        Datos = new String[NumFilas][NumColumnas];
        for (int i = 0; i < NumFilas; i++) {
            for (int j = 0; j < NumColumnas; j++) {
                Datos[i][j] = Tabla.getValueAt(i, j).toString();
            } 
        } 
        
        convertidor = new ConvertidorExcel(
                Datos, 
                new String[]{"Empresa","Dependencia","Contacto","Cargo","Teléfono","Fax","Celular","e-mail"}, 
                NumFilas, 
                NumColumnas);
        
        convertidor.generarArchivo();  
    } 
    
    /**
     * Builds case-insensitive LIKE patterns from the three text fields: both the input and the
     * column are lowercased and the input is wrapped in %, so typing "Sur" gives "%sur%" and
     * matches "Transportes del Sur". An empty field gives "%%", which matches every non-null
     * value.
     */
    final void botonAceptarActionPerformed() {
        NumFilas=0;
        String Empresa="%"+TextoNomEmp.getText().toLowerCase()+"%";
        String Dependencia="%"+TextoNomDep.getText().toLowerCase()+"%";
        String Nombre="%"+TextoNombre.getText().toLowerCase()+"%";
        String Cargo;
        if (ComboCargo.getSelectedItem()=="Todos"){Cargo="%%";}
        else {Cargo=ComboCargo.getSelectedItem().toString();}
        try {
            // A scrollable cursor is needed for the last and beforeFirst moves that count the rows
            // before the array is sized.
            PreparedStatement stmt = GestionRutas.getConexion().prepareStatement(
                    "select * from lista_contactos where lower(nom_emp) like ? AND lower(nom_dep) like ? AND lower(nombre) like ? AND cargo like ?",
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            stmt.setString(1, Empresa);
            stmt.setString(2, Dependencia);
            stmt.setString(3, Nombre);
            stmt.setString(4, Cargo);
            ResultSet rs = stmt.executeQuery();
            // On an empty result, last() leaves no current row and getRow() returns 0, so NumFilas
            // is 0 and the table ends up empty with only its headings.
            rs.last();
            NumFilas = rs.getRow();
            rs.beforeFirst();
            NumColumnas = rs.getMetaData().getColumnCount();
            Datos = new String[NumFilas][NumColumnas];
            // Moves to the first row; each pass of the loop reads one row and then advances, so
            // exactly NumFilas rows are read.
            rs.next();
            for (int i = 0; i < NumFilas; i++) {
                for (int j = 0; j < NumColumnas; j++) {
                    // An empty column (NULL) is kept as "", which the export can write.
                    Datos[i][j] = Objects.toString(rs.getString(j + 1), "");
                }
                rs.next();
            }
            rs.close();
            stmt.close();

            // The model is replaced rather than updated, and isCellEditable returning false makes
            // the listing read-only. The headings are the fixed NombresColumnas, not the query's
            // column names.
            Tabla.setModel(new DefaultTableModel(Datos, NombresColumnas) {
                public boolean isCellEditable(int rowIndex, int colIndex) {
                    return false;
                }            
            });
        } catch (SQLException e) {
            // On a database error the trace is printed and the previous model stays on screen.
            e.printStackTrace();
        }
    }
    
    /**
     * Enter anywhere in the focused frame runs the same search as the Aceptar button, through the
     * input map entry and the "Buscar" action key.
     */
    private void iniciarAcciones(){
        /** Asigna BotonAceptar al enter del teclado */
        /** Se define el evento de la tecla enter*/
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke("ENTER"),"Buscar");
        /** Se define la acción correspondiente*/
        this.getActionMap().put("Buscar",new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                botonAceptarActionPerformed();
            }
        });
    }

    private void iniciarComboCargos(){
        ComboCargo.addItem("Todos");
        try {
            Statement stmt = GestionRutas.getConexion().createStatement();
            ResultSet rs = stmt.executeQuery("select cargo from cargo_contacto");
            while (rs.next()){
                ComboCargo.addItem(rs.getString(1));
            }
            rs.close();
            stmt.close();
        } catch (Exception e) {
                e.printStackTrace();
        }
    }
    
    /**
     * Builds every widget and places it on a GridBagLayout: row 0 holds the four labels, row 1
     * holds the three text fields with y/o labels between them and the cargo combo, row 2 the
     * Aceptar button, row 3 the table and row 4 the toolbar with the Excel button.
     */
    public void iniciarComponentes() {
        this.setTitle("Listado de Contactos");
        LabelNomEmp = new JLabel("Empresa");
        LabelNomDep = new JLabel("Dependencia");
        LabelNombre = new JLabel("Nombre");
        LabelCargo = new JLabel("Cargo");
        TextoNomEmp = new JTextField();
        TextoNomEmp.setPreferredSize(new Dimension(114,22));
        TextoNomEmp.setMinimumSize(new Dimension(114,22));
        TextoNomDep = new JTextField();
        TextoNomDep.setPreferredSize(new Dimension(114,22));
        TextoNomDep.setMinimumSize(new Dimension(114,22));
        TextoNombre = new JTextField();
        TextoNombre.setPreferredSize(new Dimension(114,22));
        TextoNombre.setMinimumSize(new Dimension(114,22));
        LabelYO = new JLabel("y/o");
        LabelYO2 = new JLabel("y/o");
        LabelYO3 = new JLabel("y/o");
        ComboCargo = new JComboBox();
        ComboCargo.setPreferredSize(new Dimension(130,24));
        ComboCargo.setMinimumSize(new Dimension(130,24));
        Tabla = new JTable();
        NombresColumnas = new String[]{ "Empresa", "Dependencia","Contacto","Cargo","Teléfono","Fax","Celular","e-mail"};    
        Tabla.setModel(new DefaultTableModel(new String[][]{},NombresColumnas));
        PanelScroll = new JScrollPane(Tabla);
        BotonExcel = new JButton(new ImageIcon(getClass().getResource("/recursos/iconos/excel.gif")));
        
        BarraBotones = new JToolBar();
        BarraBotones.add(BotonExcel);
        BotonAceptar = new JButton("Aceptar");
        BotonAceptar.setMinimumSize(new Dimension(90,25));
        BotonAceptar.setPreferredSize(new Dimension(90,25));
        getContentPane().setLayout(new GridBagLayout());
        c = new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(5,5,0,0),0,0); 
        getContentPane().add(LabelNomEmp,c);
        // RELATIVE grid cells depend on the order of the add calls. Reordering them moves
        // components.
        c = new GridBagConstraints(0,GridBagConstraints.RELATIVE,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,5,0,0),0,0);
        getContentPane().add(TextoNomEmp,c); 
        // gridy is fixed at 1 and gridx is RELATIVE, so each y/o label lands right after the text
        // field just added, in columns 1, 3 and 5.
        c = new GridBagConstraints(GridBagConstraints.RELATIVE,1,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(5,5,0,0),0,0);
        getContentPane().add(LabelYO,c);
        c = new GridBagConstraints(2,0,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(5,5,0,0),0,0);
        getContentPane().add(LabelNomDep,c);
        c = new GridBagConstraints(2,GridBagConstraints.RELATIVE,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,5,0,0),0,0);
        getContentPane().add(TextoNomDep,c);
        c = new GridBagConstraints(GridBagConstraints.RELATIVE,1,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(5,5,0,0),0,0);
        getContentPane().add(LabelYO2,c);
        c = new GridBagConstraints(4,0,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(5,5,0,0),0,0);
        getContentPane().add(LabelNombre,c); 
        c = new GridBagConstraints(4,GridBagConstraints.RELATIVE,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,5,0,0),0,0);
        getContentPane().add(TextoNombre,c);
        c = new GridBagConstraints(GridBagConstraints.RELATIVE,1,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(5,5,0,0),0,0);
        getContentPane().add(LabelYO3,c);
        c = new GridBagConstraints(6,0,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(5,5,0,0),0,0);
        getContentPane().add(LabelCargo,c);
        // ComboCargo follows LabelYO3 and lands in column 6 under LabelCargo. Its weightx of 1
        // takes the extra width, so columns 0 to 5 stay at their preferred sizes.
        c = new GridBagConstraints(GridBagConstraints.RELATIVE,1,1,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,5,0,0),0,0);
        getContentPane().add(ComboCargo,c);
        c = new GridBagConstraints(0,2,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,5,0,0),0,0);
        getContentPane().add(BotonAceptar,c);
        // The table spans all seven columns and, with both weights at 1 and BOTH fill, takes any
        // space gained when the frame is resized.
        c = new GridBagConstraints(0,3,7,1,1,1,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5,5,0,5),0,0);
        getContentPane().add(PanelScroll,c);  
        c = new GridBagConstraints(0,4,7,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(0,5,5,5),0,0);
        getContentPane().add(BarraBotones,c);
        BotonAceptar.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(java.awt.event.ActionEvent e){
                FrameListadoDeContactos.this.botonAceptarActionPerformed();
            }
        });
        BotonExcel.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(java.awt.event.ActionEvent e ){
                FrameListadoDeContactos.this.BotonExcelActionPerformed();
            }
        });
        this.setSize(700,500);
        this.setClosable(true);
        this.setIconifiable(true);
        this.setMaximizable(true);
        this.setResizable(true);
        // Closing hides the frame rather than disposing of it, so the fields, the combo and the
        // table keep their contents.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
    }
}
