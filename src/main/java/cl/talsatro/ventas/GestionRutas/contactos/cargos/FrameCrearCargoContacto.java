/*
 * Lets the user list, create, rename and delete the rows of the cargo_contacto table, the cargo
 * names that contacts refer to through cod_cargo. llenarLista rebuilds the list from the table
 * after construction and after changes. Selecting an entry enables Modificar and Eliminar and
 * copies the name into TextoSeleccion, which holds the new name for a rename. Crear inserts the
 * text of TextoNuevo, and Eliminar counts the contacts that use the selected cargo and deletes it
 * only when there are none. Modificar runs its updates between an SQL begin and commit; all work
 * goes through the shared GestionRutas connection, with errors shown in dialogs.
 */
package cl.talsatro.ventas.GestionRutas.contactos.cargos;

import cl.talsatro.ventas.GestionRutas.GestionRutas;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FrameCrearCargoContacto extends JInternalFrame {
	private JButton BotonCrear;
	private JButton BotonEliminar;
	private JButton BotonModificar;
	private JTextField TextoSeleccion;
	private JLabel LabelTiposExistentes;
	private JScrollPane ScrollPane;
	private JList Lista;
	private JLabel LabelSeleccion;
	private JTextField TextoNuevo;
	private JLabel LabelEjemplo;
	private JLabel LabelNuevo;

	/** Creates new form FrameCrearCargoContacto */
	public FrameCrearCargoContacto() {
		this.initComponents();
		this.llenarLista();
	}

	/**
	 * Refuses only an empty name. Whether the insert succeeds or fails, the list is reloaded and
	 * TextoNuevo is cleared, so after an error the name must be typed again.
	 */
	private void BotonCrearActionPerformed(java.awt.event.ActionEvent evt) {
		if (TextoNuevo.getText().length() == 0) {
			JOptionPane.showMessageDialog(this,
					"Error: debe ingresar un tipo de Cargo", "Error",
					JOptionPane.ERROR_MESSAGE);
		} else {
			try {
		        PreparedStatement stmt = GestionRutas.getConexion().prepareStatement(
		            "insert into cargo_contacto(cargo) values(?)");
		        stmt.setString(1, TextoNuevo.getText());
		        stmt.execute();
		        stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this,
						"Error: No se puede crear el tipo de Cargo\n" + e.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
			}
			this.llenarLista();
			TextoNuevo.setText("");
		}
	}

	/**
	 * Asks for confirmation. Only YES_OPTION goes on; NO, CANCEL or closing the dialog return
	 * without touching the table.
	 */
	private void BotonEliminarActionPerformed(java.awt.event.ActionEvent evt) {
		int eleccion= JOptionPane.showConfirmDialog(this,
            "¿Está seguro que desea borrar el tipo de Cargo seleccionado?",
            "Advertencia", JOptionPane.YES_NO_CANCEL_OPTION);
		if (eleccion == JOptionPane.YES_OPTION){
			try {
				// Finds the cargo by its name, then counts contacts by that cargo's cod_cargo. For
				// example, with 3 contacts on the selected cargo the dialog reports 3 and nothing
				// is deleted.
				PreparedStatement stmt =GestionRutas.getConexion().prepareStatement(
				    "select count(cod_cont) from contacto where cod_cargo=(SELECT cod_cargo FROM cargo_contacto WHERE cargo=?)");
				stmt.setString(1, String.valueOf(Lista.getSelectedValue()));
				ResultSet rs = stmt.executeQuery();
				// An aggregate query without group by returns exactly one row, so next() needs no
				// check. If no cargo matches the name, the count is 0.
				rs.next();
				int NumeroDeCoincidencias = rs.getInt(1);
				rs.close();
				stmt.close();
				if (NumeroDeCoincidencias > 0) {
					JOptionPane
					.showMessageDialog(
						this,
						new StringBuffer().append("Error: existen ").append(
						    NumeroDeCoincidencias).append(
						    " contactos con este tipo de cargo.\nPara eliminarlos, antes debe cambiar el tipo de cargo de dichos contactos o eliminarlos").toString(),
						    "Error", JOptionPane.ERROR_MESSAGE);
				} else {
					// Reached only when no contact uses the cargo, so the delete leaves no contact
					// pointing at a missing code. Only this success path reloads the list.
					stmt = GestionRutas.getConexion().prepareStatement(
					    "delete from cargo_contacto where cargo =?");
					stmt.setString(1, String.valueOf(Lista.getSelectedValue()));
					stmt.execute();
					stmt.close();
		            JOptionPane.showMessageDialog(this,
                        "El tipo de Cargo se ha eliminado correctamente",
                        "Información", JOptionPane.INFORMATION_MESSAGE);
					this.llenarLista();
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(this,
						"Error: No se puede eliminar el tipo de Cargo\n" + e1.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Renames the selected cargo to the text of TextoSeleccion after confirmation. It reloads the
	 * list afterwards whether the rename worked or not.
	 */
	private void BotonModificarActionPerformed(java.awt.event.ActionEvent evt) {
		// The new name may not be empty, as in BotonCrearActionPerformed.
		if (TextoSeleccion.getText().length() == 0) {
			JOptionPane.showMessageDialog(this,
					"Error: debe ingresar un tipo de Cargo", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		int eleccion = JOptionPane.showConfirmDialog(this,
		"¿Está seguro que desea modificar el tipo de Cargo seleccionado?." +
		"\nSe cambiará el cargo de todos los contactos que tenían dicho cargo.",
        "Advertencia", JOptionPane.YES_NO_CANCEL_OPTION);
		if (eleccion == JOptionPane.YES_OPTION) {
			try {
				Statement stmt = GestionRutas.getConexion().createStatement();
				// Opens a transaction with an SQL begin on the shared connection. The commit
				// further down closes it on success.
				stmt.execute("begin");
				// Contacts store cod_cargo, which this rename leaves unchanged, so they take the
				// new name through this row.
				PreparedStatement actualizacion = GestionRutas.getConexion().prepareStatement(
				    "update cargo_contacto set cargo=? where cargo=?");
				// Parameter 1 is the new name from TextoSeleccion and parameter 2 the old name.
				// The list is not reloaded until after the transaction, so the selection still
				// holds the old name here.
				actualizacion.setString(1, TextoSeleccion.getText());
				actualizacion.setString(2, String.valueOf(Lista.getSelectedValue()));
				actualizacion.execute();
				actualizacion.close();
				actualizacion = GestionRutas.getConexion().prepareStatement(
				    "update contacto set cod_cargo=(select cod_cargo from cargo_contacto where cargo=?" +
				    ") where cod_cargo=(select cod_cargo from cargo_contacto where cargo=?)");
				actualizacion.setString(1, TextoSeleccion.getText());
				actualizacion.setString(2, String.valueOf(Lista.getSelectedValue()));
				actualizacion.execute();
				actualizacion.close();
				stmt.execute("commit");
				stmt.close();
	            JOptionPane.showMessageDialog(this,
                    "Se ha modificado correctamente el tipo de cargo " +
                    "y todos los contactos asociados","Información",
                    JOptionPane.INFORMATION_MESSAGE);
			} catch (SQLException e1) {
				e1.printStackTrace();
				// Ends the transaction opened by begin, so the shared connection takes statements
				// again.
				try {
					GestionRutas.getConexion().createStatement().execute("rollback");
				} catch (SQLException e2) {
					e2.printStackTrace();
				}
				JOptionPane.showMessageDialog(this,
						"Error: No se puede modificar el tipo de Cargo\n" + e1.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
			}
			this.llenarLista();
		}
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		this.LabelNuevo = new JLabel();
		this.LabelEjemplo = new JLabel();
		this.LabelSeleccion = new JLabel();
		this.TextoNuevo = new JTextField();
		this.TextoSeleccion = new JTextField();
		this.ScrollPane = new JScrollPane();
		this.Lista = new JList();
		this.BotonCrear = new JButton();
		this.BotonModificar = new JButton();
		this.BotonEliminar = new JButton();
		this.LabelTiposExistentes = new JLabel();

		// Grid rows: 0 the Nuevo label; 1 TextoNuevo over two columns, with Crear in column 2; 2
		// the example; 3 Tipos Existentes; 4 the list across three columns; 5-6 Selección and
		// TextoSeleccion; 7 Modificar and Eliminar.
		this.getContentPane().setLayout(new java.awt.GridBagLayout());

		this.setClosable(true);
		this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		this.setIconifiable(true);
		this.setTitle("Nuevo Cargo");
		this.LabelNuevo.setText("Nuevo");
		// gridx and gridy stay RELATIVE here, which places this first component at column 0, row
		// 0.
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		this.getContentPane().add(this.LabelNuevo, gridBagConstraints);

		this.LabelEjemplo.setText("(Ej: Jefe de Obra)");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		this.getContentPane().add(this.LabelEjemplo, gridBagConstraints);

		this.LabelSeleccion.setText("Selección");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		this.getContentPane().add(this.LabelSeleccion, gridBagConstraints);

		this.TextoNuevo.setMinimumSize(new java.awt.Dimension(114, 22));
		this.TextoNuevo.setPreferredSize(new java.awt.Dimension(114, 22));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		this.getContentPane().add(this.TextoNuevo, gridBagConstraints);

		this.TextoSeleccion.setMinimumSize(new java.awt.Dimension(114, 22));
		this.TextoSeleccion.setPreferredSize(new java.awt.Dimension(114, 22));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		this.getContentPane().add(this.TextoSeleccion, gridBagConstraints);

		// Acts only once a selection change has settled. With no selection, as after a list
		// reload, both buttons are disabled and TextoSeleccion keeps its old text. Otherwise the
		// selected name is copied into it, where it can be edited into the new name.
		this.Lista.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting() == false) {
					if (Lista.getSelectedIndex() == -1) {
						BotonModificar.setEnabled(false);
						BotonEliminar.setEnabled(false);
					} else {
						BotonModificar.setEnabled(true);
						BotonEliminar.setEnabled(true);
						TextoSeleccion.setText(Lista.getSelectedValue().toString());
					}
				}
			}
		});
		this.ScrollPane.setViewportView(this.Lista);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 3;
		// Only the list has weight in both directions, so it takes all extra width and height when
		// the frame is resized.
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		this.getContentPane().add(this.ScrollPane, gridBagConstraints);

		this.BotonCrear.setText("Crear");
		this.BotonCrear.setMaximumSize(new java.awt.Dimension(100, 25));
		this.BotonCrear.setMinimumSize(new java.awt.Dimension(100, 25));
		this.BotonCrear.setPreferredSize(new java.awt.Dimension(100, 25));
		this.BotonCrear.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				BotonCrearActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
		this.getContentPane().add(this.BotonCrear, gridBagConstraints);

		this.BotonModificar.setText("Modificar");
		// Enabled by the list listener once a cargo is selected.
		this.BotonModificar.setEnabled(false);
		this.BotonModificar.setMinimumSize(new java.awt.Dimension(100, 25));
		this.BotonModificar.setPreferredSize(new java.awt.Dimension(100, 25));
		this.BotonModificar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				BotonModificarActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 0);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		this.getContentPane().add(this.BotonModificar, gridBagConstraints);

		this.BotonEliminar.setText("Eliminar");
		// Disabled until a selection exists, like Modificar.
		this.BotonEliminar.setEnabled(false);
		this.BotonEliminar.setMinimumSize(new java.awt.Dimension(100, 25));
		this.BotonEliminar.setPreferredSize(new java.awt.Dimension(100, 25));
		this.BotonEliminar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				BotonEliminarActionPerformed(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 0);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		this.getContentPane().add(this.BotonEliminar, gridBagConstraints);

		this.LabelTiposExistentes.setText("Tipos Existentes");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		this.getContentPane().add(this.LabelTiposExistentes, gridBagConstraints);

		// Centres the 330x358 frame. On a 1024x768 screen that gives x=(1024-330)/2=347 and
		// y=(768-358)/2=205.
		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		this.setBounds((screenSize.width - 330) / 2, (screenSize.height - 358) / 2, 330, 358);
	}
	/**
	 * Builds a fresh model on each call, so names removed from the table disappear instead of
	 * piling up. The model is installed even when the query fails, leaving the list empty or
	 * partial, and the failure is only printed, with no dialog.
	 */
	private void llenarLista() {
		DefaultListModel ModeloLista= new DefaultListModel();
        try {
            Statement stmt = GestionRutas.getConexion().createStatement(
                ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_UPDATABLE);

            ResultSet rs = stmt.executeQuery("select cargo from cargo_contacto");
            while (rs.next()) {
            	ModeloLista.addElement(rs.getString(1));
            }
            rs.close();
            stmt.close();
        } catch (SQLException e2) {
            e2.printStackTrace();
        }
        // Installing a new model clears the list's selection. The listener then disables Modificar
        // and Eliminar until the user picks a cargo again.
        this.Lista.setModel(ModeloLista);
	}
}
