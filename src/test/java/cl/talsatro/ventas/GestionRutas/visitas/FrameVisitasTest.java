/*
 * Tests the visit entry frame. A dependency is found through a search frame opened from a company
 * rut, a contact through a second search frame, and both rows are sent back into the visits tables
 * before a visit is saved. @BeforeEach adds a contacto_dependencia row and clears contact 2's fax
 * on top of the sample data, then opens the frame from the admin window.
 */
package cl.talsatro.ventas.GestionRutas.visitas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import cl.talsatro.ventas.GestionRutas.Admin;
import cl.talsatro.ventas.GestionRutas.PruebaUi;
import cl.talsatro.ventas.GestionRutas.visitas.contactos.FrameBuscarContactos;
import cl.talsatro.ventas.GestionRutas.visitas.dependencias.FrameBuscarDependencia;

import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FrameVisitasTest extends PruebaUi {

    private FrameVisitas visitas;

    @BeforeEach
    void abrirVisitas() throws Exception {
        datosDeEjemplo();
        // Adds one more link row between a contact and a dependency, on top of the sample links.
        sql("insert into contacto_dependencia values (2, 1)");
        sql("update contacto set fax = null where cod_cont = 2");
        Admin admin = ingresarAdmin();
        clic(admin, "MenuItemVisitas");
        visitas = campo(admin, "frameVisitas");
    }

    @Test
    void unaVisitaSeIngresaConLaDependenciaYElContactoBuscados() throws Exception {
        escribir(visitas, "TextoRut", "111-1");
        clic(visitas, "BotonBuscarDependencia");
        FrameBuscarDependencia dependencias = campo(visitas, "frameBuscarDependencia");
        escribir(dependencias, "TextoNombre", "CENTRAL");
        elegir(dependencias, "ComboTipo", "Oficina");
        clic(dependencias, "BotonBuscar");
        // The expected dependency row is shared by the search table and the visits table, which
        // must show it unchanged.
        List<String> oficina = List.of("2|Oficina Central|Oficina|Calle Dos 20|Santiago|Providencia|Vendedor");
        assertEquals(oficina, filasTabla(dependencias, "TablaDependencias"));
        seleccionar(dependencias, "TablaDependencias", 0);
        clic(dependencias, "BotonEnviar");
        // Sending the selected row hides the search frame.
        assertFalse(dependencias.isVisible());
        assertEquals(oficina, filasTabla(visitas, "TablaDependencia"));

        clic(visitas, "BotonIngresar");
        // With a dependency chosen, saving still fails until a contact is sent as well.
        assertEquals("Error: debe seleccionar un Contacto", cerrarDialogo());
        clic(visitas, "BotonBuscarContacto");
        FrameBuscarContactos contactos = campo(visitas, "frameBuscarContactos");
        elegir(contactos, "ComboCargo", "Gerente");
        clic(contactos, "BotonBuscar");
        // With role Gerente only contact 2 matches, and its cleared fax shows as an empty field.
        List<String> luis = List.of("2|Luis Soto|Gerente|331||9333|luis@valle.cl");
        assertEquals(luis, filasTabla(contactos, "TablaContactos"));
        seleccionar(contactos, "TablaContactos", 0);
        clic(contactos, "BotonEnviar");
        assertEquals(luis, filasTabla(visitas, "TablaContacto"));

        clic(visitas, "BotonIngresar");
        // The date is checked after the dependency and contact, and the observations field is
        // optional.
        assertEquals("Error: debe ingresar la Fecha", cerrarDialogo());
        escribir(visitas, "TextoFecha", "2026-12-17");
        escribir(visitas, "TextoObservaciones", "Presentación de productos");
        clic(visitas, "BotonIngresar");
        assertEquals("La Visita se ha ingresado correctamente", cerrarDialogo());
        // The visit stores the codes of the sent dependency and contact, both 2 here.
        assertEquals(List.of("2026-12-17|2|2|Presentación de productos"), sql("select fecha, cod_dep, cod_cont, observacion from visita"));
        assertEquals("", ((JTextField) campo(visitas, "TextoRut")).getText());
        // After saving, the form resets: the rut field is empty and the contact table keeps one
        // blank row whose code cell reads null.
        assertEquals(List.of("null||||||"), filasTabla(visitas, "TablaContacto"));
    }

    @Test
    void sinRutNiDependenciaNoSeBuscaNiSeIngresa() throws Exception {
        clic(visitas, "BotonBuscarDependencia");
        // Each button checks its own precondition. The dependency search needs a rut, while the
        // contact search and saving need a dependency.
        assertEquals("Error: debe ingresar el Rut de la Empresa", cerrarDialogo());
        clic(visitas, "BotonBuscarContacto");
        assertEquals("Error: primero debe seleccionar una Dependencia", cerrarDialogo());
        clic(visitas, "BotonIngresar");
        assertEquals("Error: debe seleccionar una Dependencia", cerrarDialogo());
    }
}
