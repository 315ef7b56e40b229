/*
 * Builds the main administration window: a desktop pane that hosts internal frames, under a menu
 * bar whose active items each open one kind of internal frame. Each frame is created the first
 * time it is asked for, added to the desktop once, and on later clicks the same instance is shown
 * again. The constructor publishes the desktop pane and the window itself through static fields,
 * so other classes can reach them through getEscritorio and getFrameAdmin. Those getters return
 * null until an Admin has been built. The desktop size is cached on every resize and used to place
 * some frames, so that placement depends on a resize event having arrived first.
 */
package cl.talsatro.ventas.GestionRutas;

import cl.talsatro.ventas.GestionRutas.contactos.cargos.FrameCrearCargoContacto;
import cl.talsatro.ventas.GestionRutas.contactos.listado.FrameListadoDeContactos;
import cl.talsatro.ventas.GestionRutas.dependencias.listado.FrameListadoDependencias;
import cl.talsatro.ventas.GestionRutas.empresas.FrameEmpresas;
import cl.talsatro.ventas.GestionRutas.empresas.FrameNuevaEmpresa;
import cl.talsatro.ventas.GestionRutas.empresas.tipos.FrameNuevoTipoEmpresa;
import cl.talsatro.ventas.GestionRutas.visitas.FrameVisitas;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class Admin extends JFrame {

    /**
     * Every internal frame opened from the menu is added to this pane, and its size is the
     * reference for centring.
     */
    private JDesktopPane Escritorio;
    /**
     * Static copy of the desktop pane, set in the constructor; if several Admin windows were
     * built, the last one built wins.
     */
    private static JDesktopPane EscritorioEstatico;
    private JMenu MenuAyuda;
    private JMenu MenuDefs;
    private JMenu MenuEntidades;
    private JMenu MenuInformes;
    private JMenuItem MenuItemAcerca;
    private JMenuItem MenuItemContactos;
    private JMenuItem MenuItemContenido;
    private JMenuItem MenuItemDependencias;
    private JMenuItem MenuItemEmpresas;
    private JMenuItem MenuItemNuevaEmpresa;
    private JMenuItem MenuItemNuevoCargo;
    private JMenuItem MenuItemSalir;
    private JMenuItem MenuItemTiposDependencias;
    private JMenuItem MenuItemVisitas;
    private JMenuItem MenuItemVisitasPorVendedor;    
    private JMenuBar MenuPrincipal;
    private JMenu MenuSesion;
    private JMenu MenuVisitas;

    String RutEmpresa = "";
    /**
     * Set only by formComponentResized, so it stays null until the first resize event reaches the
     * frame.
     */
    private Dimension TamanoEscritorio;
    
    // Tipo de dependencia seleccionada
    String TipoDependencia = "";

    private JMenuItem TiposEmpresas;
    /**
     * Set in the constructor to the most recently built Admin and returned by getFrameAdmin.
     */
    private static Admin frameAdminEstatico;
    /**
     * Each frame field below is null until its iniciar method runs, and is reused afterwards, so
     * there is at most one frame of each kind per Admin.
     */
    private FrameCrearCargoContacto frameCrearCargoContacto;
    private FrameEmpresas frameEmpresas;
    private FrameListadoDeContactos frameListadoDeContactos;
    private FrameListadoDependencias frameListadoDependencias;
    private FrameNuevaEmpresa frameNuevaEmpresa;
    private FrameNuevoTipoEmpresa frameNuevoTipoEmpresa;
    private FrameVisitas frameVisitas;
    
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;

    public Admin() {
        
        // initComponents must run first: it creates Escritorio, and copying the field before that
        // would publish null through getEscritorio.
        initComponents();
        EscritorioEstatico = Escritorio;
        frameAdminEstatico = this;

    }

    private void MenuItemDependenciasActionPerformed(ActionEvent evt) {

        // The iniciar step only creates and adds the frame when the field is null, so showing it
        // right after is safe to repeat and reopens a hidden frame.
        iniciarFrameListadoDependencias();
        frameListadoDependencias.setVisible(true);

    }

    private void MenuItemEmpresasActionPerformed(ActionEvent evt) {

        iniciarFrameEmpresas();
        
        frameEmpresas.setVisible(true);
    }

    private void MenuItemNuevaEmpresaActionPerformed(ActionEvent evt) {

        iniciarFrameNuevaEmpresa();
        frameNuevaEmpresa.setVisible(true);
    }

    private void MenuItemNuevoCargoActionPerformed(ActionEvent evt) {

        iniciarFrameCrearCargoContacto();
        frameCrearCargoContacto.setVisible(true);
    }

    private void MenuItemSalirActionPerformed(ActionEvent evt) {
        // Ends the whole JVM immediately, the same result as closing the window (EXIT_ON_CLOSE).
        System.exit(0);
    }

    private void MenuItemVisitasActionPerformed(ActionEvent evt) {

        iniciarFrameVisitas();
        // Centres an assumed 647x492 frame on every click, unlike the frames placed only at
        // creation; for a 781x520 desktop this gives ((781-647)/2, (520-492)/2) = (67, 14).
        frameVisitas.setLocation((TamanoEscritorio.width - 647) / 2, (TamanoEscritorio.height - 492) / 2);
        frameVisitas.setVisible(true);

    }

    private void TiposEmpresasActionPerformed(ActionEvent evt) {

        iniciarFrameNuevoTipoEmpresa();
        frameNuevoTipoEmpresa.setVisible(true);
    }

    final void formComponentResized(ComponentEvent evt) {
        // Caches the desktop pane's size, not the frame's, because the frames are positioned
        // inside the pane.
        TamanoEscritorio = Escritorio.getSize();
    }

    public static JDesktopPane getEscritorio() {
        return EscritorioEstatico;
    }

    public static Admin getFrameAdmin() {
        return frameAdminEstatico;
    }

    public Dimension getTamanoEscritorio() {
        return TamanoEscritorio;
    }

    private void iniciarFrameCrearCargoContacto() {
        // The fixed position (200, 10) is applied only on first creation, so later opens keep
        // wherever the user last moved the frame.
        if (frameCrearCargoContacto == null) {
            frameCrearCargoContacto = new FrameCrearCargoContacto();
            frameCrearCargoContacto.setLocation(200, 10);
            Escritorio.add(frameCrearCargoContacto);
        }

    }

    private void iniciarFrameEmpresas() {
        if (frameEmpresas == null) {

            frameEmpresas = new FrameEmpresas();
            // Centres using a fixed 540x415 size and the cached TamanoEscritorio, so it relies on
            // a resize event having filled that field. For a 780x515 desktop this gives (120, 50).
            frameEmpresas.setLocation((TamanoEscritorio.width - 540) / 2, (TamanoEscritorio.height - 415) / 2);
            Escritorio.add(frameEmpresas);
        }

    }

    private void iniciarFrameListadoContactos() {
        if (frameListadoDeContactos == null) {

            frameListadoDeContactos = new FrameListadoDeContactos();
            frameListadoDeContactos.setLocation(10, 10);
            Escritorio.add(frameListadoDeContactos);
        }
    }

    private void iniciarFrameListadoDependencias() {
        if (frameListadoDependencias == null) {

            frameListadoDependencias = new FrameListadoDependencias();
            frameListadoDependencias.setLocation(10, 10);
            Escritorio.add(frameListadoDependencias);
        }
    }

    private void iniciarFrameNuevaEmpresa() {
        if (frameNuevaEmpresa == null) {
            frameNuevaEmpresa = new FrameNuevaEmpresa();
            frameNuevaEmpresa.setLocation(150, 10);
            Escritorio.add(frameNuevaEmpresa);
        }
    }

    private void iniciarFrameNuevoTipoEmpresa() {
        if (frameNuevoTipoEmpresa == null) {

            frameNuevoTipoEmpresa = new FrameNuevoTipoEmpresa();
            frameNuevoTipoEmpresa.setLocation(200, 10);
            Escritorio.add(frameNuevoTipoEmpresa);
        }
    }


    private void iniciarFrameVisitas() {

        // No location is set here, because the menu handler repositions this frame on every open.
        if (frameVisitas == null) {
            frameVisitas = new FrameVisitas();
            Escritorio.add(frameVisitas);
        }
    }

    private void initComponents() {
        Escritorio = new JDesktopPane();
        MenuPrincipal = new JMenuBar();
        MenuSesion = new JMenu();
        MenuItemSalir = new JMenuItem();
        MenuDefs = new JMenu();
        TiposEmpresas = new JMenuItem();
        MenuItemNuevaEmpresa = new JMenuItem();
        jSeparator1 = new JSeparator();
        MenuItemTiposDependencias = new JMenuItem();
        jSeparator2 = new JSeparator();
        MenuItemNuevoCargo = new JMenuItem();
        MenuEntidades = new JMenu();
        MenuItemEmpresas = new JMenuItem();
        MenuItemDependencias = new JMenuItem();
        MenuItemContactos = new JMenuItem();
        MenuVisitas = new JMenu();
        MenuItemVisitas = new JMenuItem();
        MenuInformes = new JMenu();
        MenuItemVisitasPorVendedor = new JMenuItem();
        MenuAyuda = new JMenu();
        MenuItemContenido = new JMenuItem();
        MenuItemAcerca = new JMenuItem();

        // Closing this window ends the application.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Administración");
        // This listener keeps TamanoEscritorio current, and the centring code reads that value
        // later.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        getContentPane().add(Escritorio, java.awt.BorderLayout.CENTER);

        MenuSesion.setText("Sesión");
        MenuItemSalir.setText("Salir");
        MenuItemSalir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                MenuItemSalirActionPerformed(evt);
            }
        });

        MenuSesion.add(MenuItemSalir);

        MenuPrincipal.add(MenuSesion);

        MenuDefs.setText("Definiciones");
        TiposEmpresas.setText("Tipos de Empresas");
        TiposEmpresas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TiposEmpresasActionPerformed(evt);
            }
        });

        MenuDefs.add(TiposEmpresas);

        MenuItemNuevaEmpresa.setText("Nueva Empresa");
        MenuItemNuevaEmpresa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                MenuItemNuevaEmpresaActionPerformed(evt);
            }
        });

        MenuDefs.add(MenuItemNuevaEmpresa);

        MenuDefs.add(jSeparator1);

        MenuItemTiposDependencias.setText("Tipos de Dependencias");
        // Disabled and given no listener, so this item does nothing.
        MenuItemTiposDependencias.setEnabled(false);

        MenuDefs.add(MenuItemTiposDependencias);

        MenuDefs.add(jSeparator2);

        MenuItemNuevoCargo.setText("Nuevo Cargo");
        MenuItemNuevoCargo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                MenuItemNuevoCargoActionPerformed(evt);
            }
        });

        MenuDefs.add(MenuItemNuevoCargo);

        MenuPrincipal.add(MenuDefs);

        MenuEntidades.setText("Entidades");
        MenuItemEmpresas.setText("Empresas");
        MenuItemEmpresas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                MenuItemEmpresasActionPerformed(evt);
            }
        });

        MenuEntidades.add(MenuItemEmpresas);

        MenuItemDependencias.setText("Dependencias");
        MenuItemDependencias.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                MenuItemDependenciasActionPerformed(evt);
            }
        });

        MenuEntidades.add(MenuItemDependencias);

        MenuItemContactos.setText("Listado de Contactos");
        MenuItemContactos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Delegates to a no-argument handler, because that handler does not need the
                // event.
                menuItemContactosActionPerformed();
            }
        });

        MenuEntidades.add(MenuItemContactos);

        MenuPrincipal.add(MenuEntidades);

        MenuVisitas.setText("Visitas");
        MenuItemVisitas.setText("Ingresar Visitas");
        MenuItemVisitas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                MenuItemVisitasActionPerformed(evt);
            }
        });

        MenuVisitas.add(MenuItemVisitas);

        MenuPrincipal.add(MenuVisitas);

        MenuInformes.setText("Informes");
        // The whole Informes menu is disabled, and none of its items, nor the Ayuda items below,
        // has an action listener.
        MenuInformes.setEnabled(false);
        MenuItemVisitasPorVendedor.setText("Todas las empresas");
        MenuInformes.add(MenuItemVisitasPorVendedor);

        MenuPrincipal.add(MenuInformes);

        MenuAyuda.setText("Ayuda");
        MenuItemContenido.setText("Contenidos");
        MenuAyuda.add(MenuItemContenido);

        MenuItemAcerca.setText("Acerca de ...");
        MenuAyuda.add(MenuItemAcerca);

        MenuPrincipal.add(MenuAyuda);

        setJMenuBar(MenuPrincipal);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the 797x579 window on screen; on a 1920x1080 screen the top-left corner is
        // ((1920-797)/2, (1080-579)/2) = (561, 250).
        setBounds((screenSize.width - 797) / 2, (screenSize.height - 579) / 2, 797, 579);
    }

    private void menuItemContactosActionPerformed() {
        iniciarFrameListadoContactos();
        frameListadoDeContactos.setVisible(true);
        // Shows the frame first, then centres it using its actual size and the desktop's live size
        // rather than the cached TamanoEscritorio. For an 800x520 desktop and a 600x400 frame the
        // position is (100, 60).
        frameListadoDeContactos.setLocation((Escritorio.getSize().width - frameListadoDeContactos.getSize().width) / 2, (Escritorio.getSize().height - frameListadoDeContactos.getSize().height) / 2);
    }
    
    /**
     * Public so that code holding getFrameAdmin() can open the new-company frame; it reuses the
     * same lazy instance as the menu item.
     */
    public void mostrarFrameNuevaEmpresa(){
        iniciarFrameNuevaEmpresa();
        frameNuevaEmpresa.setVisible(true);
    }

}
