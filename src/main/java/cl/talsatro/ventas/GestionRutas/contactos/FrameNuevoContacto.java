/*
 * Shows a form that stores one new contact under a dependency code given beforehand through
 * setCodDep. The constructor builds the widgets and then fills the cargo combo from the
 * cargo_contacto table. The Ingresar button runs BotonIngresarActionPerformed, which checks the
 * name and cargo and inserts the contact and its dependency link in one transaction on the shared
 * GestionRutas connection. On success it clears the text fields and calls the FrameDependencias
 * instance returned by getFrameDependencias. Between inserts the frame keeps cod_dep and the
 * widgets' contents.
 */
package cl.talsatro.ventas.GestionRutas.contactos;

import cl.talsatro.ventas.GestionRutas.GestionRutas;
import cl.talsatro.ventas.GestionRutas.dependencias.FrameDependencias;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class FrameNuevoContacto extends JInternalFrame {
	private JTextField TextoNombre;
	private JButton BotonIngresar;
	private JLabel jLabel6;
	private JTextField TextoEmail;
	private JTextField TextoFax;
	private JLabel jLabel5;
	private JTextField TextoMovil;
	private JLabel jLabel4;
	private JTextField TextoFono;
	private JLabel jLabel3;
	private JComboBox ComboCargo;
	private JLabel jLabel2;
	private JLabel jLabel1;
	FrameDependencias fd;
	/**
	 * Dependency code bound as the only parameter of the contacto_dependencia insert. Nothing here
	 * sets it except setCodDep, so that call must come before Ingresar is pressed. It is kept
	 * between inserts, so several contacts can be added to the same dependency without calling
	 * setCodDep again.
	 */
	private String cod_dep;

	/** Creador de FrameNuevoContacto */
	public FrameNuevoContacto() {
		this.initComponents();
		// Runs after initComponents because it fills ComboCargo, which initComponents creates. The
		// list of cargos is read only here, so cargos created later appear only in a new instance.
		this.iniciarCombo();
	}

	/**
	 * Handles the Ingresar button: validates the form, then stores the contact and its dependency
	 * link, and reports each outcome in a dialog. Validation stops at the first problem, so with
	 * an empty name the cargo is not checked.
	 */
	private void BotonIngresarActionPerformed(java.awt.event.ActionEvent evt) {

		// Only an empty name is refused. A name made of spaces passes, and the other text fields
		// may all be empty; they are inserted as empty strings.
		if (TextoNombre.getText().length() == 0) {
			JOptionPane.showMessageDialog(this,
					"Error: Debe ingresar al menos un nombre", "Error",
					JOptionPane.ERROR_MESSAGE);
		} else {
			// The placeholder is the combo's first item, and a combo selects the first item added,
			// so this branch catches a form where the user never picked a cargo.
			if (ComboCargo.getSelectedItem().toString().equals("--Seleccionar--")) {
				JOptionPane.showMessageDialog(this,
						"Error: Debe ingresar un cargo", "Error",
						JOptionPane.ERROR_MESSAGE);
			} else {
				try {
					// Both inserts run in one transaction, so a failure leaves no contact without
					// its dependency link.
					GestionRutas.getConexion().setAutoCommit(false);
					// The cargo is sent as its text and turned into cod_cargo by the subquery, so
					// the contact row stores the code, not the name. For example, picking cargo X
					// stores the cod_cargo of the cargo_contacto row whose cargo is X.
					String sentencia1 = "insert into contacto"
							+ "(nombre,cod_cargo,fono,fax,movil,email)"
							+ " values (?,(select cod_cargo from cargo_contacto"
							+ " where cargo=?),?,?,?,?)";
					// Must run after sentencia1. It links the dependency to the cod_cont that
					// sentencia1 just drew from the sequence on this connection.
					String sentencia2 = "insert into contacto_dependencia values(?,currval(pg_get_serial_sequence('contacto','cod_cont')))";
					PreparedStatement stmt = GestionRutas.getConexion().prepareStatement(
							sentencia1,
							ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_UPDATABLE);
					// Parameters 1 to 6 follow the column list of sentencia1, with the second one
					// feeding the cargo subquery.
					stmt.setString(1, TextoNombre.getText());
					stmt.setString(2, ComboCargo.getSelectedItem().toString());
					stmt.setString(3, TextoFono.getText());
					stmt.setString(4, TextoFax.getText());
					stmt.setString(5, TextoMovil.getText());
					stmt.setString(6, TextoEmail.getText());
					stmt.execute();
					stmt.close();
					stmt = GestionRutas.getConexion().prepareStatement(
							sentencia2,
							ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_UPDATABLE);
					// cod_dep is the only value sentencia2 takes; the contact code comes from
					// currval on the same connection.
					stmt.setString(1, String.valueOf(cod_dep));
					stmt.execute();
					// The commit comes before auto-commit is restored, so both rows are stored
					// together. setAutoCommit(true) then returns the shared connection to
					// per-statement commits for later users.
					GestionRutas.getConexion().commit();
					GestionRutas.getConexion().setAutoCommit(true);
		            JOptionPane.showMessageDialog(this,
		                "El contacto se ha ingresado correctamente",
		                "Información",
		                JOptionPane.INFORMATION_MESSAGE);
		            // Only the text fields are cleared. The cargo selection and cod_dep stay as
		            // they are, so the next insert reuses them unless the user changes them.
		            TextoNombre.setText("");
		            TextoFono.setText("");
		            TextoFax.setText("");
		            TextoMovil.setText("");
		            TextoEmail.setText("");
					stmt.close();
					// Runs only after the commit, so the new rows are already stored when these
					// calls run. setSeleccion(-1) is called before llenarTablaContactos.
					FrameDependencias.getFrameDependencias().setSeleccion(-1);
					FrameDependencias.getFrameDependencias().llenarTablaContactos();
				} catch (SQLException e) {
					// Nothing of the contact is kept, and the fields keep their text.
					e.printStackTrace();
					// The rollback also undoes the first insert when the second one fails.
					// Auto-commit is restored here just as on success.
					try {
						GestionRutas.getConexion().rollback();
						GestionRutas.getConexion().setAutoCommit(true);
					} catch (SQLException e2) {
						e2.printStackTrace();
					}
					JOptionPane.showMessageDialog(this,
							"Error: No se puede ingresar el contacto\n" + e.getMessage(), "Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * Adds the placeholder first, then one item per cargo_contacto row in the order the query
	 * returns them, which is not fixed because there is no order by. With an empty table or a
	 * failed query only the placeholder remains, so no contact can pass the cargo check.
	 */
	private void iniciarCombo() {
		ComboCargo.addItem("--Seleccionar--");
		try {
			Statement stmt = GestionRutas.getConexion().createStatement();
			ResultSet rs = stmt.executeQuery("select cargo from cargo_contacto");
			while (rs.next()) {
				ComboCargo.addItem(rs.getString(1));
			}
            rs.close();
			stmt.close();
		} catch (SQLException e2) {
			e2.printStackTrace();
			JOptionPane.showMessageDialog(this,
					"Error: No se pueden cargar los cargos\n" + e2.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Este metodo es llamado desde el constructor para inicializar el form. */
	private void initComponents() {
		this.jLabel1 = new JLabel();
		this.TextoNombre = new JTextField();
		this.jLabel2 = new JLabel();
		this.ComboCargo = new JComboBox();
		this.jLabel3 = new JLabel();
		this.TextoFono = new JTextField();
		this.jLabel4 = new JLabel();
		this.TextoMovil = new JTextField();
		this.jLabel5 = new JLabel();
		this.TextoFax = new JTextField();
		this.jLabel6 = new JLabel();
		this.TextoEmail = new JTextField();
		this.BotonIngresar = new JButton();

		// Grid rows: 0-1 name, 2-3 cargo, 4-5 Fono, Fax and Celular in columns 0 to 2, 6-7 e-mail,
		// and 8 the button. Name and e-mail span all three columns.
		this.getContentPane().setLayout(new GridBagLayout());

		this.setClosable(true);
		// Closing only hides the frame, so the same instance, its cod_dep and any typed text
		// remain for the next time it is shown.
		this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		this.setIconifiable(true);
		this.setTitle("Nuevo Contacto");
		this.setMinimumSize(new Dimension(114, 22));
		this.setPreferredSize(new Dimension(114, 22));
		this.jLabel1.setText("Nombre");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		this.getContentPane().add(this.jLabel1, gridBagConstraints);

		this.TextoNombre.setMinimumSize(new Dimension(114, 22));
		this.TextoNombre.setPreferredSize(new Dimension(114, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 5);
		this.getContentPane().add(this.TextoNombre, gridBagConstraints);

		this.jLabel2.setText("Cargo");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		this.getContentPane().add(this.jLabel2, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		this.getContentPane().add(this.ComboCargo, gridBagConstraints);

		this.jLabel3.setText("Fono");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		this.getContentPane().add(this.jLabel3, gridBagConstraints);

		this.TextoFono.setMinimumSize(new Dimension(114, 22));
		this.TextoFono.setPreferredSize(new Dimension(114, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		this.getContentPane().add(this.TextoFono, gridBagConstraints);

		this.jLabel4.setText("Fax");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		this.getContentPane().add(this.jLabel4, gridBagConstraints);

		this.TextoMovil.setMinimumSize(new Dimension(114, 22));
		this.TextoMovil.setPreferredSize(new Dimension(114, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		// Only this column-2 field has horizontal weight, so any extra width goes to column 2.
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets = new Insets(0, 5, 0, 5);
		this.getContentPane().add(this.TextoMovil, gridBagConstraints);

		this.jLabel5.setText("Celular");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		this.getContentPane().add(this.jLabel5, gridBagConstraints);

		this.TextoFax.setMinimumSize(new Dimension(114, 22));
		this.TextoFax.setPreferredSize(new Dimension(114, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		this.getContentPane().add(this.TextoFax, gridBagConstraints);

		this.jLabel6.setText("e-mail");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		this.getContentPane().add(this.jLabel6, gridBagConstraints);

		this.TextoEmail.setMinimumSize(new Dimension(114, 22));
		this.TextoEmail.setPreferredSize(new Dimension(114, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 5);
		this.getContentPane().add(this.TextoEmail, gridBagConstraints);

		this.BotonIngresar.setText("Ingresar");
		this.BotonIngresar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				BotonIngresarActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		// This row takes all extra height, so the fields stay packed at the top and the button
		// sits centred in the remaining space.
		gridBagConstraints.weighty = 1;
		gridBagConstraints.insets = new Insets(5, 0, 5, 0);
		this.getContentPane().add(this.BotonIngresar, gridBagConstraints);

		// Centres the 374x239 frame. On a 1024x768 screen it goes to x=(1024-374)/2=325 and
		// y=(768-239)/2=264.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setBounds((screenSize.width - 374) / 2,
				(screenSize.height - 239) / 2, 374, 239);
	}

	/**
	 * The value is stored as given, with no check against the database. It is read only when
	 * Ingresar is pressed.
	 */
	public void setCodDep(String codigo) {
		cod_dep = codigo;
	}
}
