package cl.talsatro.ventas.GestionRutas;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Base de las pruebas: recarga la base ventas en localhost, arranca el programa por su main y
 * maneja sus ventanas como lo haría un usuario.
 */
public abstract class PruebaUi {

    @BeforeEach
    protected void reiniciarBase() throws Exception {
        System.setProperty("ventas.host", "localhost");
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/ventas", "usuario_ventas", "")) {
            c.createStatement().execute("drop schema public cascade; create schema public;"
                    + new String(getClass().getResourceAsStream("/ventas.sql").readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @AfterEach
    protected void cerrarVentanas() throws Exception {
        enEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        if (GestionRutas.getConexion() != null) {
            GestionRutas.getConexion().close();
        }
    }

    /**
     * Una empresa con una obra y una oficina, cada una con un contacto: Ana Pérez (Jefe de Obra)
     * en Obra Centro y Luis Soto (Gerente) en Oficina Central.
     */
    protected static void datosDeEjemplo() throws Exception {
        sql("insert into tipo_emp(tipo_emp) values (?)", "Constructora");
        sql("insert into empresa values (?, ?, 1, ?)", "111-1", "Constructora Valle Verde", "Alta");
        sql("insert into cargo_contacto(cargo) values (?), (?)", "Jefe de Obra", "Gerente");
        sql("insert into dependencia(nom_dep, tipo_dep, direccion, ciudad, comuna, rut_emp, vendedor) values"
                + " (?, 1, ?, ?, ?, ?, ?), (?, 2, ?, ?, ?, ?, ?)",
                "Obra Centro", "Av. Uno 100", "Santiago", "Centro", "111-1", "admin",
                "Oficina Central", "Calle Dos 20", "Santiago", "Providencia", "111-1", "vendedor");
        sql("insert into contacto(nombre, cod_cargo, fono, fax, movil, email) values (?, 1, ?, ?, ?, ?), (?, 2, ?, ?, ?, ?)",
                "Ana Pérez", "221", "222", "9111", "ana@valle.cl", "Luis Soto", "331", "", "9333", "luis@valle.cl");
        sql("insert into contacto_dependencia values (1, 1), (2, 2)");
    }

    /** Abre el programa por su main e ingresa con el código y la clave dados. */
    protected static GestionRutas ingresar(String codigo, String clave) throws Exception {
        GestionRutas.main(new String[0]);
        GestionRutas login = null;
        for (Frame f : Frame.getFrames()) {
            if (f instanceof GestionRutas && f.isShowing()) {
                login = (GestionRutas) f;
            }
        }
        escribir(login, "TextoCodigo", codigo);
        escribir(login, "TextoPassword", clave);
        clic(login, "BotonIngresar");
        return login;
    }

    /** Ingresa como el Administrador de los datos iniciales y devuelve la ventana Admin. */
    protected static Admin ingresarAdmin() throws Exception {
        ingresar("admin", "admin");
        return Admin.getFrameAdmin();
    }

    protected interface Accion {
        void run() throws Exception;
    }

    protected static void enEdt(Accion accion) throws Exception {
        Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                accion.run();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
    }

    /** Espera a que el EDT atienda lo pendiente, o a que un diálogo modal lo detenga. */
    protected static void esperar() throws Exception {
        enEdt(() -> { });
    }

    @SuppressWarnings("unchecked")
    protected static <T> T campo(Object objeto, String nombre) throws Exception {
        Field f = objeto.getClass().getDeclaredField(nombre);
        f.setAccessible(true);
        return (T) f.get(objeto);
    }

    /** Pulsa un botón o ítem de menú sin esperar a que termine, pues puede abrir un diálogo. */
    protected static void clic(Object ventana, String boton) throws Exception {
        AbstractButton b = campo(ventana, boton);
        SwingUtilities.invokeLater(b::doClick);
        esperar();
    }

    protected static void escribir(Object ventana, String texto, String valor) throws Exception {
        JTextComponent t = campo(ventana, texto);
        enEdt(() -> t.setText(valor));
    }

    protected static void elegir(Object ventana, String combo, String valor) throws Exception {
        JComboBox<?> c = campo(ventana, combo);
        SwingUtilities.invokeLater(() -> c.setSelectedItem(valor));
        esperar();
    }

    protected static void seleccionar(Object ventana, String tabla, int fila) throws Exception {
        JTable t = campo(ventana, tabla);
        enEdt(() -> t.changeSelection(fila, 0, false, false));
    }

    /** Edita una celda como el usuario: la selecciona y cambia su valor. */
    protected static void editar(Object ventana, String tabla, int fila, int columna, String valor) throws Exception {
        JTable t = campo(ventana, tabla);
        enEdt(() -> {
            t.changeSelection(fila, columna, false, false);
            t.setValueAt(valor, fila, columna);
        });
    }

    protected static void seleccionarEnLista(Object ventana, String lista, String valor) throws Exception {
        JList<?> l = campo(ventana, lista);
        enEdt(() -> l.setSelectedValue(valor, false));
    }

    /** Pulsa ENTER en una ventana: ejecuta la acción que su InputMap asocia a esa tecla. */
    protected static void enter(JComponent ventana) throws Exception {
        Object accion = ventana.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke("ENTER"));
        SwingUtilities.invokeLater(() -> ventana.getActionMap().get(accion).actionPerformed(null));
        esperar();
    }

    /** Las filas de una tabla, cada una con sus celdas separadas por "|". */
    protected static List<String> filasTabla(Object ventana, String tabla) throws Exception {
        JTable t = campo(ventana, tabla);
        List<String> filas = new ArrayList<>();
        enEdt(() -> {
            for (int i = 0; i < t.getRowCount(); i++) {
                StringBuilder fila = new StringBuilder();
                for (int j = 0; j < t.getColumnCount(); j++) {
                    fila.append(j > 0 ? "|" : "").append(t.getValueAt(i, j));
                }
                filas.add(fila.toString());
            }
        });
        return filas;
    }

    private static <T extends Component> T buscar(Container c, Class<T> tipo) {
        for (Component hijo : c.getComponents()) {
            if (tipo.isInstance(hijo)) {
                return tipo.cast(hijo);
            }
            if (hijo instanceof Container) {
                T t = buscar((Container) hijo, tipo);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static <T extends Component> T dialogoCon(Class<T> tipo) throws Exception {
        for (int intento = 0; intento < 200; intento++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    T t = buscar((JDialog) w, tipo);
                    if (t != null) {
                        return t;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no se abrió ningún diálogo con " + tipo.getSimpleName());
    }

    /** Responde el JOptionPane abierto con la opción dada y devuelve su mensaje. */
    protected static String responder(int opcion) throws Exception {
        JOptionPane panel = dialogoCon(JOptionPane.class);
        String mensaje = String.valueOf(panel.getMessage());
        enEdt(() -> panel.setValue(opcion));
        esperar();
        return mensaje;
    }

    /** Cierra el JOptionPane abierto y devuelve su mensaje. */
    protected static String cerrarDialogo() throws Exception {
        return responder(JOptionPane.OK_OPTION);
    }

    /** Responde el diálogo de guardar con el archivo dado. */
    protected static void guardarComo(File archivo) throws Exception {
        JFileChooser selector = dialogoCon(JFileChooser.class);
        enEdt(() -> {
            selector.setSelectedFile(archivo);
            selector.approveSelection();
        });
        esperar();
    }

    /** Responde el diálogo de guardar con un archivo temporal y devuelve sus líneas. */
    protected static List<String> exportar() throws Exception {
        File archivo = File.createTempFile("ventas", ".xls");
        guardarComo(archivo);
        if (!cerrarDialogo().equals("El Archivo se ha generado correctamente")) {
            throw new AssertionError("no se generó el archivo");
        }
        return Files.readAllLines(Path.of(archivo.getPath()));
    }

    /** Ejecuta una sentencia en la base y devuelve sus filas, con las columnas separadas por "|". */
    protected static List<String> sql(String consulta, Object... parametros) throws Exception {
        List<String> filas = new ArrayList<>();
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/ventas", "usuario_ventas", "");
             PreparedStatement ps = c.prepareStatement(consulta)) {
            for (int i = 0; i < parametros.length; i++) {
                ps.setObject(i + 1, parametros[i]);
            }
            if (ps.execute()) {
                ResultSet rs = ps.getResultSet();
                while (rs.next()) {
                    StringBuilder fila = new StringBuilder();
                    for (int j = 1; j <= rs.getMetaData().getColumnCount(); j++) {
                        fila.append(j > 1 ? "|" : "").append(rs.getString(j));
                    }
                    filas.add(fila.toString());
                }
            }
        }
        return filas;
    }
}
