/*
 * Collects a visit in three steps: a company rut opens FrameBuscarDependencia, then the chosen
 * dependencia's code opens FrameBuscarContactos. The chosen rows come back through setDependencia
 * and setContacto, which store the codes and show each choice as a single-row read-only table.
 * Ingresar checks that both codes and a date are set, inserts one visita row and clears the form.
 * The two search windows are created on first use, added to the Admin desktop once and reused
 * afterwards. The static field keeps the most recently constructed instance for getFrameVisitas.
 */
package cl.talsatro.ventas.GestionRutas.visitas;

import cl.talsatro.ventas.GestionRutas.Admin;
import cl.talsatro.ventas.GestionRutas.GestionRutas;
import cl.talsatro.ventas.GestionRutas.visitas.contactos.FrameBuscarContactos;
import cl.talsatro.ventas.GestionRutas.visitas.dependencias.FrameBuscarDependencia;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Internal frame that records one visit to a contact at a dependencia. The dependencia and the
 * contact are chosen in FrameBuscarDependencia and FrameBuscarContactos, which hand them back
 * through setDependencia and setContacto.
 */
public class FrameVisitas extends JInternalFrame {
    /**
     * Headers for the one-row tables, each holding seven names to match the seven values that
     * mostrarFila receives.
     */
    private static final String[] ColumnasDependencia = {"Código", "Nombre", "Tipo", "Dirección", "Ciudad", "Comuna", "Vendedor"};
    private static final String[] ColumnasContacto = {"Código", "Nombre", "Cargo", "Fono", "Fax", "Celular", "e-mail"};
    /**
     * Set by the constructor, so it refers to the last FrameVisitas built.
     */
    private static FrameVisitas frameVisitasEstatico;
    private JButton BotonBuscarContacto;
    private JButton BotonBuscarDependencia;
    private JButton BotonIngresar;
    /**
     * Null until a contact is chosen, and set back to null whenever the dependencia changes or a
     * visit is saved; Ingresar refuses to insert while it is null.
     */
    private String CodigoContacto;
    /**
     * Null until a dependencia is chosen, and both the contact search and Ingresar require it.
     */
    private String CodigoDependencia;
    private JTable TablaContacto;
    private JTable TablaDependencia;
    private JTextField TextoFecha;
    private JTextArea TextoObservaciones;
    private JTextField TextoRut;
    /**
     * Created on the first contact search and kept for later ones.
     */
    private FrameBuscarContactos frameBuscarContactos;
    private FrameBuscarDependencia frameBuscarDependencia;

    public FrameVisitas() {
        initComponents();
        // Assigned after initComponents, so getFrameVisitas returns only a frame whose components
        // are built.
        frameVisitasEstatico = this;
    }

    private void BotonBuscarContactoActionPerformed(ActionEvent evt) {
        if (CodigoDependencia == null) {
            JOptionPane.showMessageDialog(this, "Error: primero debe seleccionar una Dependencia", "Error", JOptionPane.ERROR_MESSAGE);
        } else {
            // The first click creates, adds and centres the window, and later clicks reuse it
            // where it is.
            if (frameBuscarContactos == null) {
                frameBuscarContactos = new FrameBuscarContactos();
                Admin.getEscritorio().add(frameBuscarContactos);
                centrar(frameBuscarContactos);
            }
            // Passed on every click because the reused window must search the dependencia chosen
            // now, not the one from its first opening.
            frameBuscarContactos.setCodigoDependencia(CodigoDependencia);
            frameBuscarContactos.setVisible(true);
        }
    }

    private void BotonBuscarDependenciaActionPerformed(ActionEvent evt) {
        // Only an empty rut is refused, and any other text is passed to the search as typed.
        if (TextoRut.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "Error: debe ingresar el Rut de la Empresa", "Error", JOptionPane.ERROR_MESSAGE);
        } else {
            if (frameBuscarDependencia == null) {
                frameBuscarDependencia = new FrameBuscarDependencia();
                Admin.getEscritorio().add(frameBuscarDependencia);
                centrar(frameBuscarDependencia);
            }
            frameBuscarDependencia.setRut(TextoRut.getText());
            frameBuscarDependencia.setVisible(true);
        }
    }

    private void BotonIngresarActionPerformed(ActionEvent evt) {
        if (CodigoDependencia == null) {
            JOptionPane.showMessageDialog(this, "Error: debe seleccionar una Dependencia", "Error", JOptionPane.ERROR_MESSAGE);
        } else if (CodigoContacto == null) {
            JOptionPane.showMessageDialog(this, "Error: debe seleccionar un Contacto", "Error", JOptionPane.ERROR_MESSAGE);
        } else if (TextoFecha.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "Error: debe ingresar la Fecha", "Error", JOptionPane.ERROR_MESSAGE);
        } else {
            try {
                PreparedStatement stmt = GestionRutas.getConexion().prepareStatement(
                        "insert into visita(fecha,cod_dep,cod_cont,observacion) values(?,?,?,?)");
                // The date is checked only for emptiness and goes to the insert as text, in the
                // aaaa-mm-dd form the label asks for.
                stmt.setString(1, TextoFecha.getText());
                stmt.setString(2, CodigoDependencia);
                stmt.setString(3, CodigoContacto);
                // Observations may be empty, since only the three fields checked above are
                // required.
                stmt.setString(4, TextoObservaciones.getText());
                stmt.execute();
                stmt.close();
                JOptionPane.showMessageDialog(this, "La Visita se ha ingresado correctamente", "Información", JOptionPane.INFORMATION_MESSAGE);
                TextoRut.setText("");
                // Clearing the dependencia also clears the contact through setDependencia, so the
                // next visit must pick both again.
                setDependencia(null, "", "", "", "", "", "");
                TextoFecha.setText("");
                TextoObservaciones.setText("");
            } catch (SQLException e) {
                // On failure nothing is cleared, so the user can correct the form and press
                // Ingresar again.
                JOptionPane.showMessageDialog(this, "Error: No se puede ingresar la Visita\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Centres a search window on the desktop, which can be smaller than the screen its own
     * bounds are centred on.
     */
    private void centrar(JInternalFrame frame) {
        // Uses integer halves of the spare space: a 1000x700 desktop and a 400x300 frame give
        // (300, 200), and a frame larger than the desktop gets a negative offset.
        frame.setLocation((Admin.getEscritorio().getWidth() - frame.getWidth()) / 2,
                (Admin.getEscritorio().getHeight() - frame.getHeight()) / 2);
    }

    public static FrameVisitas getFrameVisitas() {
        return frameVisitasEstatico;
    }

    /**
     * Adds a component at (x, y) of the grid, spanning both columns when ancho is 2.
     */
    private void agregar(Component componente, int x, int y, int ancho, int relleno, double pesox, double pesoy) {
        // Every cell is anchored top-left with 5-pixel gaps on top and on both sides, and the
        // caller chooses the fill and the weights.
        getContentPane().add(componente, new GridBagConstraints(x, y, ancho, 1, pesox, pesoy,
                GridBagConstraints.NORTHWEST, relleno, new Insets(5, 5, 0, 5), 0, 0));
    }

    private void initComponents() {
        TextoRut = new JTextField();
        TextoRut.setMinimumSize(new Dimension(114, 22));
        TextoRut.setPreferredSize(new Dimension(114, 22));
        BotonBuscarDependencia = new JButton("Buscar Dependencia");
        BotonBuscarContacto = new JButton("Buscar Contacto");
        TablaDependencia = new JTable();
        TablaContacto = new JTable();
        TextoFecha = new JTextField();
        TextoFecha.setMinimumSize(new Dimension(114, 22));
        TextoFecha.setPreferredSize(new Dimension(114, 22));
        TextoObservaciones = new JTextArea();
        BotonIngresar = new JButton("Ingresar");
        // Seven nulls give each table one blank row from the start, the same single row that later
        // choices fill in.
        mostrarFila(TablaDependencia, ColumnasDependencia, new String[7]);
        mostrarFila(TablaContacto, ColumnasContacto, new String[7]);

        getContentPane().setLayout(new GridBagLayout());
        setClosable(true);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Visitas");

        // The grid has two columns: the rut field and its search button share row 1, and every
        // other row spans both columns.
        agregar(new JLabel("Rut de Empresa"), 0, 0, 2, GridBagConstraints.NONE, 1, 0);
        agregar(TextoRut, 0, 1, 1, GridBagConstraints.NONE, 0, 0);
        agregar(BotonBuscarDependencia, 1, 1, 1, GridBagConstraints.NONE, 1, 0);
        JScrollPane ScrollDependencia = new JScrollPane(TablaDependencia);
        ScrollDependencia.setPreferredSize(new Dimension(600, 42));
        agregar(ScrollDependencia, 0, 2, 2, GridBagConstraints.HORIZONTAL, 1, 0);
        agregar(BotonBuscarContacto, 0, 3, 2, GridBagConstraints.NONE, 1, 0);
        JScrollPane ScrollContacto = new JScrollPane(TablaContacto);
        ScrollContacto.setPreferredSize(new Dimension(600, 42));
        agregar(ScrollContacto, 0, 4, 2, GridBagConstraints.HORIZONTAL, 1, 0);
        agregar(new JLabel("Fecha (aaaa-mm-dd)"), 0, 5, 2, GridBagConstraints.NONE, 1, 0);
        agregar(TextoFecha, 0, 6, 2, GridBagConstraints.NONE, 1, 0);
        agregar(new JLabel("Observaciones"), 0, 7, 2, GridBagConstraints.NONE, 1, 0);
        // The only cell with vertical weight and BOTH fill, so the observations area takes any
        // extra height.
        agregar(new JScrollPane(TextoObservaciones), 0, 8, 2, GridBagConstraints.BOTH, 1, 1);
        agregar(BotonIngresar, 0, 9, 2, GridBagConstraints.NONE, 1, 0);

        BotonBuscarDependencia.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                BotonBuscarDependenciaActionPerformed(evt);
            }
        });
        BotonBuscarContacto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                BotonBuscarContactoActionPerformed(evt);
            }
        });
        BotonIngresar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                BotonIngresarActionPerformed(evt);
            }
        });
        setSize(647, 492);
    }

    /**
     * Shows one row of values in a read-only table.
     */
    private void mostrarFila(JTable tabla, String[] columnas, String[] valores) {
        // Each call replaces the model, so the table always holds exactly one row, and editing is
        // blocked so the shown choice matches the stored code.
        tabla.setModel(new DefaultTableModel(new String[][]{valores}, columnas) {
            public boolean isCellEditable(int fila, int columna) {
                return false;
            }
        });
    }

    /**
     * Called by FrameBuscarContactos with the chosen contact.
     */
    public void setContacto(String codigo, String nombre, String cargo, String fono, String fax, String celular, String email) {
        CodigoContacto = codigo;
        // The code is shown in the first column as well as kept in CodigoContacto.
        mostrarFila(TablaContacto, ColumnasContacto, new String[]{codigo, nombre, cargo, fono, fax, celular, email});
    }

    /**
     * Called by FrameBuscarDependencia with the chosen dependencia. A contact chosen before
     * belongs to the previous dependencia, so it is cleared.
     */
    public void setDependencia(String codigo, String nombre, String tipo, String direccion, String ciudad, String comuna, String vendedor) {
        // Stored as given, so a null code, as after a saved visit, marks that no dependencia is
        // chosen.
        CodigoDependencia = codigo;
        mostrarFila(TablaDependencia, ColumnasDependencia, new String[]{codigo, nombre, tipo, direccion, ciudad, comuna, vendedor});
        setContacto(null, "", "", "", "", "", "");
    }
}
