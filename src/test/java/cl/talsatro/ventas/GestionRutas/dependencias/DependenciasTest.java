/*
 * Drives the dependency screens of one company end to end, checking both what the tables show and
 * what the database holds afterwards. Before every test, @BeforeEach loads the sample data and
 * logs in as admin. abrirDependencias reaches the dependency frame through the companies search
 * and its details button. Each test then acts on components looked up by field name, reads the
 * message returned by cerrarDialogo, and compares rows joined with '|' from filasTabla or sql, or
 * tab-separated lines from exportar.
 */
package cl.talsatro.ventas.GestionRutas.dependencias;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.talsatro.ventas.GestionRutas.Admin;
import cl.talsatro.ventas.GestionRutas.PruebaUi;
import cl.talsatro.ventas.GestionRutas.contactos.FrameNuevoContacto;
import cl.talsatro.ventas.GestionRutas.contactos.cargos.FrameCrearCargoContacto;
import cl.talsatro.ventas.GestionRutas.contactos.listado.FrameListadoDeContactos;
import cl.talsatro.ventas.GestionRutas.empresas.FrameEmpresas;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DependenciasTest extends PruebaUi {

    /**
     * Main window returned by ingresarAdmin; every frame in these tests is reached from it. It is
     * reassigned before each test, so no frame state carries over between tests.
     */
    private Admin admin;

    @BeforeEach
    void datos() throws Exception {
        // Loads the sample rows the assertions rely on, such as dependency 1 of type Obra,
        // dependency 2 of type Oficina and contacts 1 and 2. It runs before ingresarAdmin.
        datosDeEjemplo();
        admin = ingresarAdmin();
    }

    /** Entidades, Empresas, Buscar y el botón de detalles de la única empresa. */
    private FrameDependencias abrirDependencias() throws Exception {
        clic(admin, "MenuItemEmpresas");
        FrameEmpresas empresas = campo(admin, "frameEmpresas");
        // No filter is typed, so the search is not narrowed, and row 0 is the company whose
        // details are opened.
        clic(empresas, "BotonBuscar");
        seleccionar(empresas, "TablaEmpresas", 0);
        clic(empresas, "BotonDetalles");
        // The details frame is read from a field of the companies frame, so it exists only after
        // the details click above.
        return campo(empresas, "frameDependencias");
    }

    @Test
    void dependenciasSeListanPorTipoYSeEditan() throws Exception {
        FrameDependencias d = abrirDependencias();
        // Each editor combo holds two choices: the two seller display names, and the two sample
        // contact roles the cells can be set to.
        assertEquals(2, ((JComboBox<?>) campo(d, "ComboEditorVendedores")).getItemCount());
        assertEquals(2, ((JComboBox<?>) campo(d, "ComboEditorCargoContacto")).getItemCount());
        // Choosing a type fills the table with only that type's dependencies. Each row shows code,
        // name, address, city, district and the seller's display name.
        elegir(d, "ComboTipo", "Obra");
        assertEquals(List.of("1|Obra Centro|Av. Uno 100|Santiago|Centro|Administrador"), filasTabla(d, "TablaDependencias"));
        editar(d, "TablaDependencias", 0, 1, "Obra Norte");
        editar(d, "TablaDependencias", 0, 2, "Av. Tres 300");
        editar(d, "TablaDependencias", 0, 3, "Temuco");
        editar(d, "TablaDependencias", 0, 4, "Padre Las Casas");
        // The seller cell takes a display name but the database stores the login. Choosing
        // 'Vendedor' writes 'vendedor', as the next assertion reads back.
        editar(d, "TablaDependencias", 0, 5, "Vendedor");
        assertEquals(List.of("Obra Norte|Av. Tres 300|Temuco|Padre Las Casas|vendedor"),
                sql("select nom_dep, direccion, ciudad, comuna, vendedor from dependencia where cod_dep = 1"));
    }

    @Test
    void nuevaDependenciaExigeTipoNombreYVendedor() throws Exception {
        FrameDependencias d = abrirDependencias();
        clic(d, "BotonNuevaDependencia");
        // Without a chosen type the button only reports an error, so the new-dependency frame is
        // read only after a type is set.
        assertEquals("Error: debe elegir un tipo de Dependencia", cerrarDialogo());
        elegir(d, "ComboTipo", "Oficina");
        clic(d, "BotonNuevaDependencia");
        FrameNuevaDependencia n = campo(d, "frameNuevaDependencia");
        clic(n, "BotonIngresar");
        // Validation checks the name before the seller, so each click reports only the first
        // missing field. Address, city and district are optional.
        assertEquals("Error: Debe ingresar el nombre de la dependencia", cerrarDialogo());
        escribir(n, "TextoNombre", "Oficina Sur");
        clic(n, "BotonIngresar");
        assertEquals("Error: Debe seleccionar un Vendedor", cerrarDialogo());
        elegir(n, "ComboVendedor", "Administrador");
        escribir(n, "TextoDireccion", "Calle Tres 3");
        escribir(n, "TextoCiudad", "Concepción");
        escribir(n, "TextoComuna", "Talcahuano");
        clic(n, "BotonIngresar");
        assertEquals("La Dependencia set ha creado correctamente", cerrarDialogo());
        // The new row takes its company rut from the open frame and the type chosen in the parent
        // frame. The seller display name 'Administrador' is stored as the login 'admin'.
        assertEquals(List.of("Oficina|Calle Tres 3|Concepción|Talcahuano|111-1|admin"),
                sql("select tipo_dep.tipo_dep, direccion, ciudad, comuna, rut_emp, vendedor from dependencia"
                        + " join tipo_dep on tipo_dep.cod_tipo = dependencia.tipo_dep where nom_dep = ?", "Oficina Sur"));
        // After creation the Oficina table is reloaded, listing the existing code 2 and then the
        // new dependency with code 3.
        assertEquals(List.of("2|Oficina Central|Calle Dos 20|Santiago|Providencia|Vendedor", "3|Oficina Sur|Calle Tres 3|Concepción|Talcahuano|Administrador"),
                filasTabla(d, "TablaDependencias"));
    }

    @Test
    void contactosDeUnaDependenciaSeListanEditanYCrean() throws Exception {
        FrameDependencias d = abrirDependencias();
        elegir(d, "ComboTipo", "Obra");
        clic(d, "BotonNuevoContacto");
        // The type alone is not enough here: a dependency row must be selected before a contact
        // can be added.
        assertEquals("Error: debe seleccionar una Dependencia", cerrarDialogo());
        seleccionar(d, "TablaDependencias", 0);
        // Selecting a dependency row fills the contacts table with that dependency's contacts:
        // code, name, role name, phone, fax, mobile and email.
        assertEquals(List.of("1|Ana Pérez|Jefe de Obra|221|222|9111|ana@valle.cl"), filasTabla(d, "TablaContactos"));
        editar(d, "TablaContactos", 0, 1, "Ana María Pérez");
        // The role cell takes a role name and stores its code. 'Gerente' becomes cod_cargo 2 in
        // the check below.
        editar(d, "TablaContactos", 0, 2, "Gerente");
        editar(d, "TablaContactos", 0, 3, "224");
        editar(d, "TablaContactos", 0, 4, "225");
        editar(d, "TablaContactos", 0, 5, "9112");
        editar(d, "TablaContactos", 0, 6, "ana@sur.cl");
        assertEquals(List.of("Ana María Pérez|2|224|225|9112|ana@sur.cl"),
                sql("select nombre, cod_cargo, fono, fax, movil, email from contacto where cod_cont = 1"));

        clic(d, "BotonNuevoContacto");
        FrameNuevoContacto c = campo(d, "frameNuevoContacto");
        clic(c, "BotonIngresar");
        // The new-contact form checks the name before the role. Phone and email are optional, and
        // the role comes from the same role list.
        assertEquals("Error: Debe ingresar al menos un nombre", cerrarDialogo());
        escribir(c, "TextoNombre", "Pedro Rojas");
        clic(c, "BotonIngresar");
        assertEquals("Error: Debe ingresar un cargo", cerrarDialogo());
        elegir(c, "ComboCargo", "Jefe de Obra");
        escribir(c, "TextoFono", "441");
        escribir(c, "TextoEmail", "pedro@valle.cl");
        clic(c, "BotonIngresar");
        assertEquals("El contacto se ha ingresado correctamente", cerrarDialogo());
        // The new contact gets code 3 and is linked to dependency 1 through contacto_dependencia.
        // Fax and mobile were never typed, so they read back as empty fields between the
        // separators.
        assertEquals(List.of("1|Pedro Rojas|1|441|||pedro@valle.cl"),
                sql("select cod_dep, nombre, cod_cargo, fono, fax, movil, email from contacto"
                        + " join contacto_dependencia using (cod_cont) where cod_cont = 3"));
        // The contacts table is reloaded after the insert, so it now lists both contacts of
        // dependency 1.
        assertEquals(2, filasTabla(d, "TablaContactos").size());
    }

    @Test
    void unContactoCuyaDependenciaYaNoExisteNoSeGuarda() throws Exception {
        FrameDependencias d = abrirDependencias();
        elegir(d, "ComboTipo", "Obra");
        seleccionar(d, "TablaDependencias", 0);
        clic(d, "BotonNuevoContacto");
        FrameNuevoContacto c = campo(d, "frameNuevoContacto");
        escribir(c, "TextoNombre", "Pedro Rojas");
        elegir(c, "ComboCargo", "Jefe de Obra");
        // Otro usuario elimina la dependencia mientras tanto.
        sql("delete from contacto_dependencia where cod_dep = 1; delete from dependencia where cod_dep = 1");
        clic(c, "BotonIngresar");
        // Saving fails because the dependency row is gone. Only the fixed start of the message is
        // compared, since the rest carries the failure details.
        assertTrue(cerrarDialogo().startsWith("Error: No se puede ingresar el contacto"));
        // Only the two sample contacts remain, in code order, so the failed save left no contact
        // row behind.
        assertEquals(List.of("Ana Pérez", "Luis Soto"), sql("select nombre from contacto order by cod_cont"));
    }

    @Test
    void unaDependenciaQueNoSePuedeCrearConservaSusDatos() throws Exception {
        // Adds a second company with an empty priority. The rut filter '333' then matches only
        // this company, so row 0 of the search is it.
        sql("insert into empresa values (?, ?, 1, ?)", "333-3", "Minera Sur", "");
        clic(admin, "MenuItemEmpresas");
        FrameEmpresas empresas = campo(admin, "frameEmpresas");
        escribir(empresas, "TextoRut", "333");
        clic(empresas, "BotonBuscar");
        seleccionar(empresas, "TablaEmpresas", 0);
        clic(empresas, "BotonDetalles");
        FrameDependencias d = campo(empresas, "frameDependencias");
        elegir(d, "ComboTipo", "Obra");
        clic(d, "BotonNuevaDependencia");
        FrameNuevaDependencia n = campo(d, "frameNuevaDependencia");
        escribir(n, "TextoNombre", "Faena Sur");
        elegir(n, "ComboVendedor", "Vendedor");
        // Otro usuario elimina la empresa mientras tanto.
        sql("delete from empresa where rut_emp = ?", "333-3");
        clic(n, "BotonIngresar");
        assertTrue(cerrarDialogo().startsWith("Error: No se puede crear la Dependencia"));
        // After the failed insert the form keeps what was typed, so the user can retry without
        // entering it again.
        assertEquals("Faena Sur", ((JTextField) campo(n, "TextoNombre")).getText());
    }

    @Test
    void dependenciasYContactosSeExportan() throws Exception {
        // A null address and, below, a null fax check that the export writes an empty field for a
        // null cell.
        sql("update dependencia set direccion = null where cod_dep = 1");
        sql("update contacto set fax = null where cod_cont = 1");
        FrameDependencias d = abrirDependencias();
        elegir(d, "ComboTipo", "Obra");
        clic(d, "ExcelDependencias");
        // Each exported line, header included, ends with a tab after its last column.
        assertEquals(List.of("CÓDIGO\tNOMBRE\tDIRECCIÓN\tCIUDAD\tCOMUNA\tVENDEDOR\t",
                "1\tObra Centro\t\tSantiago\tCentro\tAdministrador\t"), exportar());
        // The contacts export reads the contacts table, which is filled only once a dependency row
        // is selected.
        seleccionar(d, "TablaDependencias", 0);
        clic(d, "ExcelContactos");
        assertEquals(List.of("CÓDIGO\tNOMBRE\tCARGO\tFONO\tFAX\tCELULAR\tE-MAIL\t",
                "1\tAna Pérez\tJefe de Obra\t221\t\t9111\tana@valle.cl\t"), exportar());
        // "Elegir un Tipo" vacía ambas tablas, y la exportación también queda vacía.
        elegir(d, "ComboTipo", "Elegir un Tipo");
        clic(d, "ExcelDependencias");
        assertEquals(List.of("CÓDIGO\tNOMBRE\tDIRECCIÓN\tCIUDAD\tCOMUNA\tVENDEDOR\t"), exportar());
        clic(d, "ExcelContactos");
        assertEquals(List.of("CÓDIGO\tNOMBRE\tCARGO\tFONO\tFAX\tCELULAR\tE-MAIL\t"), exportar());
    }

    @Test
    void cargosSeCreanRenombranYSoloSeEliminanSinContactos() throws Exception {
        clic(admin, "MenuItemNuevoCargo");
        FrameCrearCargoContacto f = campo(admin, "frameCrearCargoContacto");
        // An empty name only reports an error. After a name is typed, the second click creates the
        // role with no dialog for the test to read.
        clic(f, "BotonCrear");
        assertEquals("Error: debe ingresar un tipo de Cargo", cerrarDialogo());
        escribir(f, "TextoNuevo", "Capataz");
        clic(f, "BotonCrear");
        seleccionarEnLista(f, "Lista", "Jefe de Obra");
        escribir(f, "TextoSeleccion", "Jefe de Terreno");
        clic(f, "BotonModificar");
        // Renaming first asks for confirmation. responder answers that question, and only then can
        // the result message be read.
        responder(JOptionPane.YES_OPTION);
        assertTrue(cerrarDialogo().startsWith("Se ha modificado correctamente el tipo de cargo"));
        // The rename keeps cod_cargo 1, so contacts that already use that code now show the new
        // name.
        assertEquals(List.of("Jefe de Terreno"), sql("select cargo from cargo_contacto where cod_cargo = 1"));

        seleccionarEnLista(f, "Lista", "Jefe de Terreno");
        clic(f, "BotonEliminar");
        responder(JOptionPane.YES_OPTION);
        // Sample contact 1 still uses this role, so deletion is refused and the count of 1 appears
        // in the message.
        assertTrue(cerrarDialogo().startsWith("Error: existen 1 contactos con este tipo de cargo."));
        seleccionarEnLista(f, "Lista", "Capataz");
        clic(f, "BotonEliminar");
        responder(JOptionPane.YES_OPTION);
        assertEquals("El tipo de Cargo se ha eliminado correctamente", cerrarDialogo());
        // Only the unused role created above is removed. The two sample roles remain in code
        // order, the first under its new name.
        assertEquals(List.of("Jefe de Terreno", "Gerente"), sql("select cargo from cargo_contacto order by cod_cargo"));
    }

    @Test
    void unCargoQueNoSePuedeModificarNoDetieneLosDemasCambios() throws Exception {
        sql("insert into cargo_contacto(cargo) values (?)", "Gerente");
        clic(admin, "MenuItemNuevoCargo");
        FrameCrearCargoContacto f = campo(admin, "frameCrearCargoContacto");
        seleccionarEnLista(f, "Lista", "Gerente");
        // Con dos cargos "Gerente", la segunda actualización no sabe cuál elegir.
        clic(f, "BotonModificar");
        responder(JOptionPane.YES_OPTION);
        // The rename fails and its message starts with the error prefix, but the frame keeps
        // working.
        assertTrue(cerrarDialogo().startsWith("Error: No se puede modificar el tipo de Cargo"));
        escribir(f, "TextoNuevo", "Capataz");
        clic(f, "BotonCrear");
        // Creating a role after the failed rename still succeeds, as the query on its name shows.
        assertEquals(List.of("Capataz"), sql("select cargo from cargo_contacto where cargo = ?", "Capataz"));
    }

    @Test
    void listadoDeContactosSeFiltraYExporta() throws Exception {
        sql("update contacto set fax = null where cod_cont = 1");
        clic(admin, "MenuItemContactos");
        FrameListadoDeContactos f = campo(admin, "frameListadoDeContactos");
        // The company name filter ignores case, so 'VALLE' finds the sample company. The role
        // filter narrows the result to contact 2.
        escribir(f, "TextoNomEmp", "VALLE");
        elegir(f, "ComboCargo", "Gerente");
        clic(f, "BotonAceptar");
        assertEquals(List.of("Constructora Valle Verde|Oficina Central|Luis Soto|Gerente|331||9333|luis@valle.cl"), filasTabla(f, "Tabla"));
        // Filters stay in their fields between searches. The company name typed earlier still
        // applies together with the dependency and contact name filters, and enter runs the search
        // like the accept button.
        elegir(f, "ComboCargo", "Todos");
        escribir(f, "TextoNomDep", "obra");
        escribir(f, "TextoNombre", "ANA");
        enter(f);
        assertEquals(List.of("Constructora Valle Verde|Obra Centro|Ana Pérez|Jefe de Obra|221||9111|ana@valle.cl"), filasTabla(f, "Tabla"));
        clic(f, "BotonExcel");
        // The listing export has its own header with company and dependency columns. The null fax
        // is exported as an empty field.
        assertEquals(List.of("EMPRESA\tDEPENDENCIA\tCONTACTO\tCARGO\tTELÉFONO\tFAX\tCELULAR\tE-MAIL\t",
                "Constructora Valle Verde\tObra Centro\tAna Pérez\tJefe de Obra\t221\t\t9111\tana@valle.cl\t"), exportar());
    }
}
