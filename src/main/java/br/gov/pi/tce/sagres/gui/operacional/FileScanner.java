/*
 * Reads a text file line by line in the given charset, keeping one line read ahead so hasNext can
 * be called repeatedly without consuming input; nextLine hands over that buffered line and counts
 * it.
 */
package br.gov.pi.tce.sagres.gui.operacional;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Leitor de linhas do arquivo de importacao. Bytes invalidos no charset sao
 * substituidos (nao truncam a leitura), mantendo as posicoes das colunas.
 */
public class FileScanner {

    private BufferedReader reader;
    /**
     * Line already read by hasNext but not yet returned; null means nothing is buffered or the
     * file has ended.
     */
    private String proximaLinha;
    /**
     * Counts only returned lines, so it is 0 before the first nextLine and 1 after it.
     */
    private int linhaAtual;

    public FileScanner(File arquivo, String charsetName) throws FileNotFoundException {
        reader = new BufferedReader(new InputStreamReader(new FileInputStream(arquivo), Charset.forName(charsetName)));
    }

    public boolean hasNext() throws IOException {
        if (proximaLinha == null) {
            proximaLinha = reader.readLine();
        }
        return proximaLinha != null;
    }

    public String nextLine() throws IOException {
        if (!hasNext()) {
            return null;
        }
        String linha = proximaLinha;
        proximaLinha = null;
        linhaAtual++;
        return linha;
    }

    public int getLinhaAtual() {
        return linhaAtual;
    }

    public void close() throws IOException {
        reader.close();
    }
}
