/*
 * Starts the program through PruebaUi's login helpers and checks which window is showing
 * afterwards. A good admin login opens Admin and hides the login, and each kind of rejected login
 * shows its own error and keeps the login open. An unreachable database host yields the connection
 * error.
 */
package cl.talsatro.ventas.GestionRutas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class GestionRutasTest extends PruebaUi {

    private static boolean adminAbierto() {
        // Looks through every Frame for one that is an Admin and is currently showing.
        return Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof Admin && f.isShowing());
    }

    @Test
    void elAdministradorIngresaYSeOcultaElLogin() throws Exception {
        GestionRutas login = ingresar("admin", "admin");
        assertTrue(adminAbierto());
        assertFalse(login.isShowing());
    }

    @Test
    void unIngresoRechazadoMuestraSuErrorYNoAbreAdmin() throws Exception {
        GestionRutas login = ingresar("admin", "otra");
        assertEquals("Error: su contraseña es incorrecta", cerrarDialogo());
        // The same login window is reused after each error dialog, with only the fields that need
        // changing changed.
        escribir(login, "TextoCodigo", "nadie");
        clic(login, "BotonIngresar");
        assertEquals("Error: Ud no es un usuario del sistema", cerrarDialogo());
        escribir(login, "TextoCodigo", "vendedor");
        escribir(login, "TextoPassword", "vendedor");
        clic(login, "BotonIngresar");
        assertEquals("Error: Ud no puede iniciar sesión como Administrador", cerrarDialogo());
        assertFalse(adminAbierto());
        assertTrue(login.isShowing());
    }

    @Test
    void sinBaseDeDatosElIngresoMuestraUnError() throws Exception {
        // Nadie escucha en 127.0.0.2: la conexión del inicio se rechaza.
        System.setProperty("ventas.host", "127.0.0.2");
        ingresar("admin", "admin");
        assertEquals("Error: No hay conexión con la base de datos", cerrarDialogo());
        assertFalse(adminAbierto());
    }
}
