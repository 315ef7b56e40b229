/*
 * Checks the cross-company dependency listing. A second company with one Obra dependency is added
 * to the sample data, then searches combine company, dependency name, type and seller filters, and
 * the final result is exported as tab-separated lines.
 */
package cl.talsatro.ventas.GestionRutas.dependencias.listado;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cl.talsatro.ventas.GestionRutas.Admin;
import cl.talsatro.ventas.GestionRutas.PruebaUi;

import java.util.List;

import org.junit.jupiter.api.Test;

class FrameListadoDependenciasTest extends PruebaUi {

    @Test
    void dependenciasSeFiltranYExportan() throws Exception {
        datosDeEjemplo();
        // The new company has an empty priority. Its dependency stores the seller login
        // 'vendedor', which the table shows as 'Vendedor'.
        sql("insert into empresa values (?, ?, 1, ?)", "222-2", "Minera Norte", "");
        sql("insert into dependencia(nom_dep, tipo_dep, direccion, ciudad, comuna, rut_emp, vendedor) values (?, 1, ?, ?, ?, ?, ?)",
                "Faena Sur", "Ruta 5 km 10", "Calama", "Calama", "222-2", "vendedor");
        Admin admin = ingresarAdmin();
        clic(admin, "MenuItemDependencias");
        FrameListadoDependencias f = campo(admin, "frameListadoDependencias");
        escribir(f, "TextoNomEmp", "VALLE");
        elegir(f, "ComboTipo", "Obra");
        clic(f, "BotonAceptar");
        assertEquals(List.of("Constructora Valle Verde|Obra Centro|Obra|Av. Uno 100|Santiago|Centro|Administrador"), filasTabla(f, "Tabla"));

        escribir(f, "TextoNomEmp", "");
        // With the company filter cleared, 'e' matches dependency names in both companies.
        // Choosing seller Vendedor then drops the Obra row whose seller is Administrador, leaving
        // two rows ordered by company.
        escribir(f, "TextoNomDep", "e");
        elegir(f, "ComboTipo", "Todos");
        elegir(f, "ComboVendedor", "Vendedor");
        enter(f);
        assertEquals(List.of("Constructora Valle Verde|Oficina Central|Oficina|Calle Dos 20|Santiago|Providencia|Vendedor",
                "Minera Norte|Faena Sur|Obra|Ruta 5 km 10|Calama|Calama|Vendedor"), filasTabla(f, "Tabla"));
        clic(f, "BotonExcel");
        assertEquals(List.of("EMPRESA\tDEPENDENCIA\tTIPO\tDIRECCIÓN\tCIUDAD\tCOMUNA\tVENDEDOR\t",
                "Constructora Valle Verde\tOficina Central\tOficina\tCalle Dos 20\tSantiago\tProvidencia\tVendedor\t",
                "Minera Norte\tFaena Sur\tObra\tRuta 5 km 10\tCalama\tCalama\tVendedor\t"), exportar());
    }
}
