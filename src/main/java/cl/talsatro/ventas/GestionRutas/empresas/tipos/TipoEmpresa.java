/*
 * Reads, creates, renames and deletes rows of the tipo_emp table through the shared connection
 * from GestionRutas.getConexion(). An instance is built by looking up one row by name or by code,
 * and a constructor that finds no matching row throws instead of returning. The static methods
 * work on the table by name without needing an instance. setNombre updates the database first and
 * the cached field second. Any SQLException is rethrown as a plain Exception whose message carries
 * a Spanish prefix.
 */
package cl.talsatro.ventas.GestionRutas.empresas.tipos;

import cl.talsatro.ventas.GestionRutas.GestionRutas;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Vector;

public class TipoEmpresa {
    
    private int codigo;
    private String nombre;
    
    /**
     * Creates a new instance of TipoEmpresa
     */
    public TipoEmpresa(String nombre) throws Exception {
        try{
            String select="select * from tipo_emp where tipo_emp=?";
            PreparedStatement ps = GestionRutas.getConexion().prepareStatement(select);
            ps.setString(1,nombre);
            ResultSet rs = ps.executeQuery();
            // Only the first matching row is read. If several rows share the name, the code comes
            // from whichever row the database returns first.
            if (rs.next()){
                this.nombre=nombre;
                // With select *, the code is read as column 1 and the name as column 2, so this
                // depends on the table's column order.
                this.codigo=rs.getInt(1);
                
            } else {
                // This plain Exception is not caught by the SQLException handler below, so it
                // reaches the caller without the "No se puede cargar" prefix.
                throw new Exception("TipoEmpresa: No existe un Tipo de Empresa con Dicho Nombre");
            }
            rs.close();
            ps.close();
        } catch(SQLException e){
            throw new Exception("TipoEmpresa: No se puede cargar el tipo de Empresa: " + e.getMessage());
        }
    }
    
    public TipoEmpresa(int codigo) throws Exception {
         try{
            String select="select * from tipo_emp where cod_tipo=?";
            PreparedStatement ps = GestionRutas.getConexion().prepareStatement(select);
            ps.setInt(1,codigo);
            ResultSet rs = ps.executeQuery();
            if (rs.next()){
                this.codigo=codigo;
                // The name is taken from column 2 of select *, the same column-order assumption as
                // the name constructor.
                this.nombre=rs.getString(2);
            } else {
                throw new Exception("TipoEmpresa: No existe un Tipo de Empresa con Dicho C\u00f3digo");
            }
            rs.close();
            ps.close();
        } catch(SQLException e){
            throw new Exception("TipoEmpresa: No se puede cargar el tipo de Empresa: " + e.getMessage());
        }
    }
    
    /**
     * Deletes every row with this exact name. If no row matches, the statement still succeeds and
     * nothing is reported.
     */
    public static void borrarTipo(String nombre) throws Exception{
        try{
            String delete="delete from tipo_emp where tipo_emp=?";
            PreparedStatement ps = GestionRutas.getConexion().prepareStatement(delete);
            ps.setString(1,nombre);
            ps.execute();
            ps.close();
        } catch (SQLException e){
            throw new Exception ("No se puede eliminar el tipo de Empresa: " + e.getMessage());
        }
    }
    
    /**
     * Writes the new name for this object's cod_tipo but leaves the field alone. setNombre updates
     * the field only after this call returns.
     */
    private void cambiarNombre(String nombre) throws SQLException {
        String update="update tipo_emp set tipo_emp=? where cod_tipo=?";
        PreparedStatement ps = GestionRutas.getConexion().prepareStatement(update);
        ps.setString(1, nombre);
        ps.setInt(2, codigo);
        ps.execute();
        ps.close();
    }
    
    public static void crearTipo(String nombre) throws Exception {
        try{
            // Only the name column is supplied. cod_tipo is not set here.
            String insert="insert into tipo_emp(tipo_emp) values(?)";
            PreparedStatement ps = GestionRutas.getConexion().prepareStatement(insert);
            ps.setString(1,nombre);
            ps.execute();
            ps.close();
        } catch (SQLException e){
            throw new Exception ("No se puede crear el tipo de Empresa: " + e.getMessage());
        }
    }
    
    /**
     * Returns the names from column 2 in the order the database yields them. An empty table gives
     * an empty Vector, not an error.
     */
    public static Collection getAllNames() throws Exception{
        Vector VectorDatos = new Vector();
        
        try{
            String select="select * from tipo_emp";
            Statement stmt = GestionRutas.getConexion().createStatement();
            ResultSet rs = stmt.executeQuery(select);
            while (rs.next()) {
                VectorDatos.add(new String(rs.getString(2)));
            }
            rs.close();
            stmt.close();
             
        }catch(SQLException e){
            throw new Exception("No se pueden Obtener los Tipos de Empresa: " + e.getMessage());
        }
        return VectorDatos;
    }
    
    public int getCodigo(){
        return this.codigo;
    }
    
    public String getNombre(){
        return this.nombre;
    }
    
    public void setNombre(String nombre) throws Exception {
        try{    
            // The database is updated before the field, so a failed update leaves getNombre
            // returning the old name.
            cambiarNombre(nombre);
            this.nombre=nombre;
        } catch (SQLException e){
            throw new Exception ("No se cambiar el nombre al tipo de Empresa: " + e.getMessage());
        }
    }
}
