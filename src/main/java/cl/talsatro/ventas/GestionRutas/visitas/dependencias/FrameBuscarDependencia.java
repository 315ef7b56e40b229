/*
 * Swing internal window that searches the dependencies of one company by name, type and seller,
 * and hands the chosen row back to the visits window. The constructor builds the widgets, fills
 * the two filter combos from the tipo_dep and vendedor tables, and binds Enter to the search.
 * setRut must be called before searching, because that value is the first query parameter. A
 * search replaces the table with read-only rows; the send button reads the seven cells of the
 * selected row, passes them to FrameVisitas.getFrameVisitas().setDependencia and hides the frame.
 * Hiding, including closing, clears the table, the text field and both combos, so each reopening
 * starts blank.
 */
package cl.talsatro.ventas.GestionRutas.visitas.dependencias;

import cl.talsatro.ventas.GestionRutas.GestionRutas;
import cl.talsatro.ventas.GestionRutas.visitas.FrameVisitas;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Objects;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

public class FrameBuscarDependencia extends JInternalFrame
{
	/**
	 * Company identifier bound to rut_emp in the search query; the hide reset does not clear it,
	 * so it persists until setRut is called again.
	 */
	private String Rut;
	
	/** Creates new form FrameBuscarDependencia */
	public FrameBuscarDependencia()
	{
		initComponents();
		iniciarCombos();
		iniciarAcciones();
	}
	
	/*
	Al hacer click en Buscar
	 */
	final void BotonBuscarActionPerformed(java.awt.event.ActionEvent evt)
	{
		Vector datos=new Vector(0,5);//datos de la tabla
		
		String tipo;//tipo elegido en el combo
		if(ComboTipo.getSelectedItem().toString().equals("Todos"))
			tipo="%%";
		else tipo=ComboTipo.getSelectedItem().toString();
		
		String vendedor;//vendedor elegido en el combo
		if(ComboVendedor.getSelectedItem().toString().equals("Todos"))
			vendedor="%%";
		else vendedor=ComboVendedor.getSelectedItem().toString();
		
		//buscar dependencias segun campos
		try
		{
			// Inner joins to tipo_dep on the type code and to vendedor on the seller code, so a
			// dependency whose type or seller has no match is not listed. The seven selected
			// columns follow the header order below and the indices read by
			// BotonEnviarActionPerformed.
			PreparedStatement stmt=GestionRutas.getConexion().prepareStatement("select cod_dep,nom_dep,tipo_dep.tipo_dep,direccion,ciudad,comuna,vendedor.nom_vend from dependencia,tipo_dep,vendedor where rut_emp = ?"
					+ " AND lower(nom_dep) LIKE ? "
					+"AND dependencia.tipo_dep=tipo_dep.cod_tipo AND tipo_dep.tipo_dep LIKE ? "
					+"AND vendedor=vendedor.cod_vend AND vendedor.nom_vend LIKE ?",
					ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_UPDATABLE);
			stmt.setString(1,Rut);
			// The name filter is a case-insensitive substring match: typing "Sur" sends "%sur%",
			// which matches "bodega sur" after lower() on the column.
			stmt.setString(2,"%"+TextoNombre.getText().toLowerCase()+"%");
			stmt.setString(3,tipo);
			stmt.setString(4,vendedor);
			ResultSet rs=stmt.executeQuery();
			while(rs.next())
			{
				Vector fila=new Vector(7);
				for(int j=1;j<=7;j++)
				{
					// An empty column (NULL) is kept as "", which BotonEnviarActionPerformed can read.
					fila.addElement(Objects.toString(rs.getString(j),""));
				}
				datos.addElement(fila);
			}
			rs.close();
			stmt.close();
		}
		catch(SQLException e)
		{
			// After an error the dialog is shown and the table is still replaced, with whatever
			// rows were read before the failure, possibly none.
			e.printStackTrace();
			JOptionPane.showMessageDialog(this,"Error: No se pueden buscar las Dependencias\n"+e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
		}
		//datos obtenidos, crear tabla
		Vector NombresColumnas=new Vector(7);
		NombresColumnas.addElement("código");
		NombresColumnas.addElement("Nombre");
		NombresColumnas.addElement("Tipo");
		NombresColumnas.addElement("Dirección");
		NombresColumnas.addElement("Ciudad");
		NombresColumnas.addElement("Comuna");
		NombresColumnas.addElement("Vendedor");
		// Every cell is read-only, so nothing typed into the table can change what the send button
		// passes on.
		DefaultTableModel Modelo=new DefaultTableModel(datos,NombresColumnas)
		{
			public boolean isCellEditable(int rowIndex,int columnIndex)
			{return false;}
		};
		TablaDependencias.setModel(Modelo);
		// Widths are applied again because setModel rebuilds the table's columns at default
		// widths.
		fijarAnchosTablaDependencias();
	}
	
	private void BotonEnviarActionPerformed(java.awt.event.ActionEvent evt)
	{
		// getSelectedRow returns -1 when no row is selected, so nothing is sent and the frame
		// stays open.
		if(TablaDependencias.getSelectedRow()==-1)
			JOptionPane.showMessageDialog(this,"Error: debe seleccionar una dependencia","Error",JOptionPane.ERROR_MESSAGE);
		else
		{
			//obtener datos y enviarlos a _visitas, cerrar ventana
			String codigo=TablaDependencias.getValueAt(TablaDependencias.getSelectedRow(),0).toString();
			String nombre=TablaDependencias.getValueAt(TablaDependencias.getSelectedRow(),1).toString();
			String tipo=TablaDependencias.getValueAt(TablaDependencias.getSelectedRow(),2).toString();
			String direccion=TablaDependencias.getValueAt(TablaDependencias.getSelectedRow(),3).toString();
			String ciudad=TablaDependencias.getValueAt(TablaDependencias.getSelectedRow(),4).toString();
			String comuna=TablaDependencias.getValueAt(TablaDependencias.getSelectedRow(),5).toString();
			String vendedor=TablaDependencias.getValueAt(TablaDependencias.getSelectedRow(),6).toString();
			// The seven values go in the same order as the query columns: code, name, type,
			// address, city, commune, seller.
			FrameVisitas.getFrameVisitas().setDependencia(codigo,nombre,tipo,direccion,ciudad,comuna,vendedor);
			// The frame is hidden rather than disposed, so the same instance can be shown again;
			// hiding fires formComponentHidden, which clears the form.
			this.setVisible(false);
		}
	}
	
	final void TablaDependenciasComponentResized(ComponentEvent evt)
	{
		fijarAnchosTablaDependencias();
	}
	
	/*
	Redimenciona las columnas de la tabla en proporción al tamaño de esta
	 */
	private void fijarAnchosTablaDependencias()
	{
		// Preferred widths are fractions of the table's current width, and columns 0 and 2 keep
		// whatever width they have. For a 500-pixel table: name 100, address 166, city 62, commune
		// 62, seller 100.
		TablaDependencias.getColumnModel().getColumn(1).setPreferredWidth(TablaDependencias.getSize().width/5);
		TablaDependencias.getColumnModel().getColumn(3).setPreferredWidth(TablaDependencias.getSize().width/3);
		TablaDependencias.getColumnModel().getColumn(4).setPreferredWidth(TablaDependencias.getSize().width/8);
		TablaDependencias.getColumnModel().getColumn(5).setPreferredWidth(TablaDependencias.getSize().width/8);
		TablaDependencias.getColumnModel().getColumn(6).setPreferredWidth(TablaDependencias.getSize().width/5);
	}
	
	/**
	 * Runs from the frame's componentHidden listener. Because the close operation only hides the
	 * frame, closing also reaches this method.
	 */
	final void formComponentHidden(ComponentEvent evt)
	{
		//resetear formulario
		TablaDependencias.setModel
				(new DefaultTableModel(new String[][]{},new String[]{"Código","Nombre","Tipo","Dirección","Ciudad","Comuna","Vendedor"}));
		TextoNombre.setText("");
		ComboTipo.setSelectedIndex(0);
		ComboVendedor.setSelectedIndex(0);
	}
	
	private void iniciarAcciones()
	{
		/*
		Acción para realizar al presionar 'ENTER' en cualquier parte del formulario
		 */
		this.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ENTER"), "Buscar");
		this.getActionMap().put("Buscar", new AbstractAction(){
			public void actionPerformed(ActionEvent e)
			{BotonBuscarActionPerformed(null);}});
	}
	
	private void iniciarCombos()
	{
		ComboTipo.addItem("Todos");
		ComboVendedor.addItem("Todos");
		//obtener datos de la BD y popular combos
		try
		{
			// One Statement serves both queries; under JDBC, executing the second query closes the
			// first ResultSet.
			Statement stmt=GestionRutas.getConexion().createStatement();
			//cargar tipos
			ResultSet rs=stmt.executeQuery("select tipo_dep from tipo_dep");
			while(rs.next())
			{
				ComboTipo.addItem(rs.getString(1));
			}
			//cargar vendedores
			rs=stmt.executeQuery("select nom_vend from vendedor");
			while(rs.next())
			{
				ComboVendedor.addItem(rs.getString(1));
			}
			rs.close();
			stmt.close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()//GEN-BEGIN:initComponents
	{
		// Grid rows are arranged as follows: 0 holds the labels, 1 the name field and combos, 2
		// the Buscar button, 3 the table and 4 the toolbar holding the send button.
		jScrollPane1 = new JScrollPane();
		TablaDependencias = new JTable();
		jLabel1 = new JLabel();
		TextoNombre = new JTextField();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		ComboTipo = new JComboBox();
		jLabel4 = new JLabel();
		ComboVendedor = new JComboBox();
		jLabel5 = new JLabel();
		BotonBuscar = new JButton();
		jToolBar1 = new JToolBar();
		BotonEnviar = new JButton();
		
		getContentPane().setLayout(new GridBagLayout());
		
		setClosable(true);
		// Closing only hides the frame, which keeps the instance and its Rut for reuse and
		// triggers the reset listener below.
		setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
		setTitle("Buscar Dependencias");
		addComponentListener(new ComponentAdapter()
		{
			public void componentHidden(java.awt.event.ComponentEvent evt)
			{
				formComponentHidden(evt);
			}
		});
		
		TablaDependencias.setModel(new DefaultTableModel(
				new Object[][]{},
				new String[]{"Código","Nombre","Tipo","Dirección","Ciudad","Comuna","Vendedor"}
		)
		{
			// All seven flags are false; the array length must match the column count, or
			// isCellEditable throws for a higher column index.
			boolean[] canEdit=new boolean[]{false,false,false,false,false,false,false};
			
			public boolean isCellEditable(int rowIndex,int columnIndex)
			{
				return canEdit[columnIndex];
			}
		});
		// Column widths are proportions of the table width, so they are recomputed whenever the
		// table changes size.
		TablaDependencias.addComponentListener(new ComponentAdapter()
		{
			public void componentResized(java.awt.event.ComponentEvent evt)
			{
				TablaDependenciasComponentResized(evt);
			}
		});
		
		jScrollPane1.setViewportView(TablaDependencias);
		
		GridBagConstraints gridBagConstraints=new GridBagConstraints();
		gridBagConstraints.gridx=0;
		gridBagConstraints.gridy=3;
		// Spanning all five grid columns with both weights at 1.0 gives the table all the extra
		// space when the frame is resized or maximized.
		gridBagConstraints.gridwidth=5;
		gridBagConstraints.fill=GridBagConstraints.BOTH;
		gridBagConstraints.weightx=1.0;
		gridBagConstraints.weighty=1.0;
		gridBagConstraints.insets=new java.awt.Insets(5,0,0,0);
		getContentPane().add(jScrollPane1,gridBagConstraints);
		
		jLabel1.setText("Nombre");
		gridBagConstraints=new GridBagConstraints();
		gridBagConstraints.anchor=GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets=new java.awt.Insets(5,5,0,0);
		getContentPane().add(jLabel1,gridBagConstraints);
		
		TextoNombre.setMinimumSize(new java.awt.Dimension(114,22));
		TextoNombre.setPreferredSize(new java.awt.Dimension(114,22));
		gridBagConstraints=new GridBagConstraints();
		gridBagConstraints.gridx=0;
		gridBagConstraints.gridy=1;
		gridBagConstraints.anchor=GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets=new java.awt.Insets(0,5,0,0);
		getContentPane().add(TextoNombre,gridBagConstraints);
		
		jLabel2.setText("y/o");
		gridBagConstraints=new GridBagConstraints();
		gridBagConstraints.gridx=1;
		gridBagConstraints.gridy=1;
		gridBagConstraints.anchor=GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets=new java.awt.Insets(0,5,0,0);
		getContentPane().add(jLabel2,gridBagConstraints);
		
		jLabel3.setText("Tipo");
		gridBagConstraints=new GridBagConstraints();
		gridBagConstraints.gridx=2;
		gridBagConstraints.gridy=0;
		gridBagConstraints.anchor=GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets=new java.awt.Insets(5,5,0,0);
		getContentPane().add(jLabel3,gridBagConstraints);
		
		ComboTipo.setMinimumSize(new java.awt.Dimension(130,24));
		ComboTipo.setPreferredSize(new java.awt.Dimension(130,24));
		gridBagConstraints=new GridBagConstraints();
		gridBagConstraints.gridx=2;
		gridBagConstraints.gridy=1;
		gridBagConstraints.anchor=GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets=new java.awt.Insets(0,5,0,0);
		getContentPane().add(ComboTipo,gridBagConstraints);
		
		jLabel4.setText("y/o");
		gridBagConstraints=new GridBagConstraints();
		gridBagConstraints.gridx=3;
		gridBagConstraints.gridy=1;
		gridBagConstraints.anchor=GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets=new java.awt.Insets(0,5,0,0);
		getContentPane().add(jLabel4,gridBagConstraints);
		
		ComboVendedor.setMinimumSize(new java.awt.Dimension(130,24));
		ComboVendedor.setPreferredSize(new java.awt.Dimension(130,24));
		gridBagConstraints=new GridBagConstraints();
		gridBagConstraints.gridx=4;
		gridBagConstraints.gridy=1;
		gridBagConstraints.anchor=GridBagConstraints.NORTHWEST;
		// The only horizontal weight in row 1 sits on this column, so it takes the spare width and
		// the inputs stay packed to the left.
		gridBagConstraints.weightx=1.0;
		gridBagConstraints.insets=new java.awt.Insets(0,5,0,0);
		getContentPane().add(ComboVendedor,gridBagConstraints);
		
		jLabel5.setText("Vendedor");
		gridBagConstraints=new GridBagConstraints();
		gridBagConstraints.gridx=4;
		gridBagConstraints.gridy=0;
		gridBagConstraints.anchor=GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets=new java.awt.Insets(5,5,0,0);
		getContentPane().add(jLabel5,gridBagConstraints);
		
		BotonBuscar.setText("Buscar");
		BotonBuscar.setMinimumSize(new java.awt.Dimension(90,25));
		BotonBuscar.setPreferredSize(new java.awt.Dimension(90,25));
		BotonBuscar.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				BotonBuscarActionPerformed(evt);
			}
		});
		
		gridBagConstraints=new GridBagConstraints();
		gridBagConstraints.gridx=0;
		gridBagConstraints.gridy=2;
		gridBagConstraints.anchor=GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets=new java.awt.Insets(5,5,0,0);
		getContentPane().add(BotonBuscar,gridBagConstraints);
		
		jToolBar1.setFloatable(false);
		
		BotonEnviar.setIcon(new ImageIcon(getClass().getResource("/recursos/iconos/Back16.gif")));
		// This button is the only path that sends a selection back to the visits window.
		BotonEnviar.setToolTipText("Seleccionar la Dependencia y regresar a la ventana de Visitas");
		BotonEnviar.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				BotonEnviarActionPerformed(evt);
			}
		});
		
		jToolBar1.add(BotonEnviar);
		
		gridBagConstraints=new GridBagConstraints();
		gridBagConstraints.gridx=0;
		gridBagConstraints.gridy=4;
		gridBagConstraints.gridwidth=5;
		gridBagConstraints.anchor=GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets=new Insets(5,5,5,0);
		getContentPane().add(jToolBar1,gridBagConstraints);
		
		java.awt.Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
		// Centers a 540x320 frame on the screen: on a 1366x768 screen, x is (1366-540)/2 = 413 and
		// y is (768-320)/2 = 224.
		setBounds((screenSize.width-540)/2,(screenSize.height-320)/2,540,320);
	}//GEN-END:initComponents
	/**
	 * Must be called before the first search; the value is used in every later search until it is
	 * replaced.
	 */
	public void setRut(String Rut)
	{
		this.Rut=Rut;
	}
	
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JButton BotonBuscar;
	private JButton BotonEnviar;
	private JComboBox ComboTipo;
	private JComboBox ComboVendedor;
	/**
	 * Shared by the search, send, resize and reset paths, and each of them assumes exactly seven
	 * columns in the query order.
	 */
	private JTable TablaDependencias;
	private JTextField TextoNombre;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JScrollPane jScrollPane1;
	private JToolBar jToolBar1;
	// End of variables declaration//GEN-END:variables
	
}
