/*
 * Covers company management: company types are created, renamed and deleted, new companies are
 * validated, and the companies frame searches, edits in place, deletes, exports and opens related
 * frames. Before each test, @BeforeEach inserts two types and two companies that reference them as
 * codes 1 and 2, then logs in as admin. EMPRESAS reads companies ordered by rut, so positions in
 * its result pick specific companies.
 */
package cl.talsatro.ventas.GestionRutas.empresas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.talsatro.ventas.GestionRutas.Admin;
import cl.talsatro.ventas.GestionRutas.PruebaUi;
import cl.talsatro.ventas.GestionRutas.dependencias.FrameDependencias;
import cl.talsatro.ventas.GestionRutas.empresas.tipos.FrameNuevoTipoEmpresa;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EmpresasTest extends PruebaUi {

    /**
     * Joins each company's type code to its type name so assertions compare names. The ordering by
     * rut_emp fixes which company sits at each index.
     */
    private static final String EMPRESAS = "select rut_emp, nom_emp, tipo_emp.tipo_emp, prioridad from empresa"
            + " join tipo_emp on tipo_emp.cod_tipo = empresa.tipo_emp order by rut_emp";

    private Admin admin;

    @BeforeEach
    void datos() throws Exception {
        sql("insert into tipo_emp(tipo_emp) values (?), (?)", "Constructora", "Minera");
        // The first company has priority 'Alta' and the second an empty priority, which later
        // shows as a trailing empty field.
        sql("insert into empresa values (?, ?, 1, ?), (?, ?, 2, ?)",
                "111-1", "Constructora Valle Verde", "Alta", "222-2", "Minera Norte", "");
        admin = ingresarAdmin();
    }

    private FrameEmpresas abrirEmpresas() throws Exception {
        clic(admin, "MenuItemEmpresas");
        return campo(admin, "frameEmpresas");
    }

    @Test
    void tiposDeEmpresaSeCreanRenombranYEliminan() throws Exception {
        clic(admin, "TiposEmpresas");
        FrameNuevoTipoEmpresa f = campo(admin, "frameNuevoTipoEmpresa");
        clic(f, "BotonCrear");
        assertEquals("Error: debe ingresar un tipo de Empresa", cerrarDialogo());
        escribir(f, "TextoNuevo", "Agrícola");
        clic(f, "BotonCrear");
        seleccionarEnLista(f, "Lista", "Agrícola");
        escribir(f, "TextoSeleccion", "Agroindustrial");
        clic(f, "BotonModificar");
        responder(JOptionPane.YES_OPTION);
        assertTrue(cerrarDialogo().startsWith("Se ha modificado correctamente"));
        // The renamed type keeps its code, so it stays third in code order after the two original
        // types.
        assertEquals(List.of("Constructora", "Minera", "Agroindustrial"), sql("select tipo_emp from tipo_emp order by cod_tipo"));

        seleccionarEnLista(f, "Lista", "Minera");
        clic(f, "BotonEliminar");
        responder(JOptionPane.YES_OPTION);
        // One company uses Minera, so deletion is refused and the count appears in the message.
        assertTrue(cerrarDialogo().startsWith("Error: existen 1 Empresas de este tipo."));
        seleccionarEnLista(f, "Lista", "Agroindustrial");
        clic(f, "BotonEliminar");
        responder(JOptionPane.YES_OPTION);
        assertEquals("El tipo de Empresa se ha eliminado correctamente", cerrarDialogo());
        assertEquals(List.of("Constructora", "Minera"), sql("select tipo_emp from tipo_emp order by cod_tipo"));
    }

    @Test
    void nuevaEmpresaExigeRutYNombre() throws Exception {
        clic(admin, "MenuItemNuevaEmpresa");
        FrameNuevaEmpresa f = campo(admin, "frameNuevaEmpresa");
        clic(f, "BotonCrear");
        assertEquals("Error: Debe ingresar al menos un rut", cerrarDialogo());
        escribir(f, "TextoRut", "333-3");
        clic(f, "BotonCrear");
        assertEquals("Error: Debe ingresar un Nombre", cerrarDialogo());
        escribir(f, "TextoNombre", "Minera Sur");
        elegir(f, "ComboTipo", "Minera");
        clic(f, "BotonCrear");
        assertEquals("La Empresa se ha creado correctamente", cerrarDialogo());
        // Ordered by rut, the new company comes third, at index 2. Its empty priority leaves the
        // line ending in a separator.
        assertEquals("333-3|Minera Sur|Minera|", sql(EMPRESAS).get(2));
        clic(f, "BotonCrear");
        // Clicking again with the same fields tries to insert the same rut again, and that insert
        // fails with an error message.
        assertTrue(cerrarDialogo().startsWith("Error: No se puede crear la Empresa"));
    }

    @Test
    void nuevaEmpresaSinTiposDeEmpresaMuestraUnError() throws Exception {
        // Companies are deleted before types because company rows refer to types by code. With no
        // types left, the type combo has nothing to choose.
        sql("delete from empresa");
        sql("delete from tipo_emp");
        clic(admin, "MenuItemNuevaEmpresa");
        FrameNuevaEmpresa f = campo(admin, "frameNuevaEmpresa");
        escribir(f, "TextoRut", "333-3");
        escribir(f, "TextoNombre", "Minera Sur");
        clic(f, "BotonCrear");
        // The type is checked after rut and name pass, and the query confirms that nothing was
        // inserted.
        assertEquals("Error: Debe elegir un Tipo de Empresa", cerrarDialogo());
        assertEquals(List.of(), sql("select rut_emp from empresa"));
    }

    @Test
    void empresasSeBuscanYSeEditanEnLaTabla() throws Exception {
        FrameEmpresas f = abrirEmpresas();
        escribir(f, "TextoNombre", "VALLE");
        clic(f, "BotonBuscar");
        assertEquals(List.of("111-1|Constructora Valle Verde|Constructora|Alta"), filasTabla(f, "TablaEmpresas"));
        escribir(f, "TextoNombre", "");
        elegir(f, "ComboTipo", "Minera");
        // Enter runs the search with only the type filter, since the name field was cleared.
        enter(f);
        assertEquals(List.of("222-2|Minera Norte|Minera|"), filasTabla(f, "TablaEmpresas"));

        editar(f, "TablaEmpresas", 0, 1, "Minera del Norte");
        // The type cell takes a type name and stores its code, which EMPRESAS reads back as the
        // name.
        editar(f, "TablaEmpresas", 0, 2, "Constructora");
        editar(f, "TablaEmpresas", 0, 3, "Baja");
        assertEquals("222-2|Minera del Norte|Constructora|Baja", sql(EMPRESAS).get(1));
    }

    @Test
    void unaEmpresaConDependenciasNoSeElimina() throws Exception {
        sql("insert into dependencia(nom_dep, tipo_dep, rut_emp, vendedor) values (?, 1, ?, ?)", "Obra Centro", "111-1", "admin");
        FrameEmpresas f = abrirEmpresas();
        clic(f, "BotonBorrarEmpresa");
        // Deletion first requires a selected row, and that check runs before any confirmation is
        // asked.
        assertEquals("Error: primero debe seleccionar una empresa", cerrarDialogo());
        escribir(f, "TextoRut", "111");
        clic(f, "BotonBuscar");
        seleccionar(f, "TablaEmpresas", 0);
        clic(f, "BotonBorrarEmpresa");
        responder(JOptionPane.YES_OPTION);
        // The company with a dependency is not deleted, and the count of dependencies appears in
        // the message.
        assertTrue(cerrarDialogo().startsWith("Error: La Empresa contiene 1 dependencias."));

        escribir(f, "TextoRut", "222");
        clic(f, "BotonBuscar");
        seleccionar(f, "TablaEmpresas", 0);
        clic(f, "BotonBorrarEmpresa");
        responder(JOptionPane.YES_OPTION);
        assertEquals("La Empresa se ha eliminado correctamente", cerrarDialogo());
        assertEquals(List.of("111-1"), sql("select rut_emp from empresa"));
        // After a deletion the table is left empty rather than searched again.
        assertEquals(List.of(), filasTabla(f, "TablaEmpresas"));
    }

    @Test
    void empresasSeExportanYAbrenNuevaEmpresaYDependencias() throws Exception {
        sql("update empresa set prioridad = null where rut_emp = ?", "111-1");
        FrameEmpresas f = abrirEmpresas();
        escribir(f, "TextoRut", "111");
        clic(f, "BotonBuscar");
        clic(f, "BotonExcel");
        // The target sits inside a subfolder that does not exist, so writing fails and an error
        // dialog is shown instead.
        guardarComo(new File(Files.createTempDirectory("ventas").toFile(), "falta/datos.xls"));
        assertTrue(cerrarDialogo().startsWith("Error: No se puede generar el Archivo"));
        clic(f, "BotonExcel");
        // The null priority becomes an empty field before the trailing tab.
        assertEquals(List.of("RUT\tNOMBRE\tTIPO\tPRIORIDAD\t", "111-1\tConstructora Valle Verde\tConstructora\t\t"), exportar());

        clic(f, "BotonNuevaEmpresa");
        // The new-company frame is a field of the main window, while the dependencies frame below
        // belongs to the companies frame.
        assertTrue(((FrameNuevaEmpresa) campo(admin, "frameNuevaEmpresa")).isVisible());
        seleccionar(f, "TablaEmpresas", 0);
        clic(f, "BotonDetalles");
        FrameDependencias d = campo(f, "frameDependencias");
        assertTrue(d.isVisible());
        // The dependencies frame takes the selected company's name as its title.
        assertEquals("Constructora Valle Verde", d.getTitle());
    }
}
