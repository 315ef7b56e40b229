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
        sql("insert into tipo_emp(tipo_emp) values (?)", "Constructora");
        sql("insert into empresa values (?, ?, 1, ?)", "111-1", "Constructora Valle Verde", "");
        sql("insert into cargo_contacto(cargo) values (?), (?)", "Jefe de Obra", "Gerente");
        sql("insert into dependencia(nom_dep, tipo_dep, direccion, ciudad, comuna, rut_emp, vendedor) values"
                + " (?, 1, ?, ?, ?, ?, ?), (?, 2, ?, ?, ?, ?, ?)",
                "Obra Centro", "Av. Uno 100", "Santiago", "Centro", "111-1", "admin",
                "Oficina Centro", "Calle Dos 20", "Santiago", "Providencia", "111-1", "vendedor");
        sql("insert into contacto(nombre, cod_cargo, fono, fax, movil, email) values (?, 1, ?, ?, ?, ?), (?, 2, ?, ?, ?, ?)",
                "Ana Pérez", "221", "222", "9111", "ana@valle.cl", "Luis Soto", "331", "", "9333", "luis@valle.cl");
        sql("insert into contacto_dependencia values (1, 1), (1, 2)");
        Admin admin = ingresarAdmin();
        clic(admin, "MenuItemVisitas");
        visitas = campo(admin, "frameVisitas");
    }

    @Test
    void unaVisitaSeIngresaConLaDependenciaYElContactoBuscados() throws Exception {
        escribir(visitas, "TextoRut", "111-1");
        clic(visitas, "BotonBuscarDependencia");
        FrameBuscarDependencia dependencias = campo(visitas, "frameBuscarDependencia");
        escribir(dependencias, "TextoNombre", "CENTRO");
        elegir(dependencias, "ComboTipo", "Obra");
        clic(dependencias, "BotonBuscar");
        List<String> obra = List.of("1|Obra Centro|Obra|Av. Uno 100|Santiago|Centro|Administrador");
        assertEquals(obra, filasTabla(dependencias, "TablaDependencias"));
        seleccionar(dependencias, "TablaDependencias", 0);
        clic(dependencias, "BotonEnviar");
        assertFalse(dependencias.isVisible());
        assertEquals(obra, filasTabla(visitas, "TablaDependencia"));

        clic(visitas, "BotonIngresar");
        assertEquals("Error: debe seleccionar un Contacto", cerrarDialogo());
        clic(visitas, "BotonBuscarContacto");
        FrameBuscarContactos contactos = campo(visitas, "frameBuscarContactos");
        elegir(contactos, "ComboCargo", "Gerente");
        clic(contactos, "BotonBuscar");
        List<String> luis = List.of("2|Luis Soto|Gerente|331||9333|luis@valle.cl");
        assertEquals(luis, filasTabla(contactos, "TablaContactos"));
        seleccionar(contactos, "TablaContactos", 0);
        clic(contactos, "BotonEnviar");
        assertEquals(luis, filasTabla(visitas, "TablaContacto"));

        clic(visitas, "BotonIngresar");
        assertEquals("Error: debe ingresar la Fecha", cerrarDialogo());
        escribir(visitas, "TextoFecha", "2026-12-17");
        escribir(visitas, "TextoObservaciones", "Presentación de productos");
        clic(visitas, "BotonIngresar");
        assertEquals("La Visita se ha ingresado correctamente", cerrarDialogo());
        assertEquals(List.of("2026-12-17|1|2|Presentación de productos"), sql("select fecha, cod_dep, cod_cont, observacion from visita"));
        assertEquals("", ((JTextField) campo(visitas, "TextoRut")).getText());
        assertEquals(List.of("null||||||"), filasTabla(visitas, "TablaContacto"));
    }

    @Test
    void sinRutNiDependenciaNoSeBuscaNiSeIngresa() throws Exception {
        clic(visitas, "BotonBuscarDependencia");
        assertEquals("Error: debe ingresar el Rut de la Empresa", cerrarDialogo());
        clic(visitas, "BotonBuscarContacto");
        assertEquals("Error: primero debe seleccionar una Dependencia", cerrarDialogo());
        clic(visitas, "BotonIngresar");
        assertEquals("Error: debe seleccionar una Dependencia", cerrarDialogo());
    }
}
