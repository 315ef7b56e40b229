/*
 * Writes a two-dimensional string table as tab-separated text to a file the user picks in a save
 * dialog, with datos.xls as the suggested name. The first line holds the first ncols titles in
 * upper case, and the next nfilas lines hold the cells. Every cell is followed by a tab and every
 * line ends with "\n". Success or failure is reported in a message dialog.
 */
package cl.talsatro.ventas.GestionRutas.excel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ConvertidorExcel {

    String[][] datos;
    int nfilas;
    int ncols;
    String[] Titulos;
    JFileChooser filechooser;
    FileOutputStream fs;
    BufferedWriter bw;
    String DirectorioTemporal;
    String SeparadorDeArchivo;

    public ConvertidorExcel(String[][] datos, String[] Titulos, int nfilas, int ncols) {
        this.datos = datos;
        this.ncols = ncols;
        this.nfilas = nfilas;
        this.Titulos = Titulos;
        iniciarComponentes();
    }

    /**
     * Leaves datos and Titulos null and both counts at zero. generarArchivo then writes a file
     * containing only a single "\n".
     */
    public ConvertidorExcel() {
        iniciarComponentes();
    }

    public void generarArchivo() {
        File archivo = new File("datos.xls");
        filechooser.setMultiSelectionEnabled(false);
        filechooser.setSelectedFile(archivo);
        // The call blocks until the dialog closes. Cancelling writes nothing and shows no message.
        int opcion = filechooser.showSaveDialog(null);
        if (opcion == JFileChooser.APPROVE_OPTION) {

            try {
                fs = new FileOutputStream(filechooser.getSelectedFile());
                // OutputStreamWriter with no charset argument encodes text in the platform default
                // charset.
                bw = new BufferedWriter(new OutputStreamWriter(fs));

                // Titulos must hold at least ncols entries and datos at least nfilas rows of ncols
                // cells each. The counts are not checked against the array lengths.
                for (int i = 0; i < ncols; i++) {
                    bw.write(Titulos[i].toUpperCase());
                    bw.write("\t");
                }
                bw.write("\n");

                for (int i = 0; i < nfilas; i++) {
                    for (int j = 0; j < ncols; j++) {
                        bw.write(datos[i][j]);
                        bw.write("\t");
                    }
                    bw.write("\n");
                }
                bw.close();
                fs.close();
            } catch (IOException e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, "Error: No se puede generar el Archivo\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            JOptionPane.showMessageDialog(null, "El Archivo se ha generado correctamente", "Informaci\u00f3n", JOptionPane.INFORMATION_MESSAGE);
        }

    }

    private void iniciarComponentes() {
        filechooser = new JFileChooser();

        DirectorioTemporal = System.getProperties().getProperty("java.io.tmpdir");
        SeparadorDeArchivo = System.getProperties().getProperty("file.separator");
    }
}
