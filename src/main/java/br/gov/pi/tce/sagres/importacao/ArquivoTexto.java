package br.gov.pi.tce.sagres.importacao;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Wraps one file for two uses: line-by-line reading between abrir and fechar, and whole-file
 * overwrite through gravar, each with its own stream.
 */
public class ArquivoTexto {
    private File arquivo;
    private boolean arquivoAberto = false;
    private BufferedReader bufferReader;
    private BufferedWriter bufferWriter;
    private int numLinha;

    /**
     * O construtor de leitura
     * @param f O argumento do tipo File contendo a instância do arquivo.
     */
    public ArquivoTexto (File f){
        this.arquivo = f;
    }
    /**
     * Grava a linha no arquivo, substituindo o conteúdo existente.
     * @param linha a linha a ser escrita.
     * @throws IOException Caso não possa escrever no destino
     */
    public void gravar(String linha) throws IOException {
        if (this.arquivo == null) { throw new IllegalStateException("O atributo de classe 'arquivo' não pode estar nulo."); }
        // FileWriter without append truncates the file, so after each call it holds only this one
        // string, with no line terminator added.
        bufferWriter = new BufferedWriter(new FileWriter(arquivo));
        bufferWriter.write(linha, 0, linha.length());
        bufferWriter.flush();
        bufferWriter.close();
    }
    /**
     * Procedimento para abertura do arquivo.
     * @throws FileNotFoundException
     */
    public void abrir () throws FileNotFoundException {
        if (this.arquivo == null) { throw new IllegalStateException("O arquivo é nulo."); }
        this.bufferReader = new BufferedReader(new FileReader(this.arquivo));
        this.arquivoAberto = true;
        // The count restarts here, so reopening reads from the first line again with a count of
        // zero.
        this.numLinha = 0;
    }

    /**
     * Procedimento para fechamento de arquivo.
     * @throws IOException
     */
    public void fechar () throws IOException {
        // Valid only after abrir; before it bufferReader is null.
        this.bufferReader.close();
        this.arquivoAberto=false;
    }
    /**
     * Método que retorna a próxima linha do arquivo.
     * @return String a linha lida.
     * @throws IOException
     */
    public String nextLine() throws IOException{
        String saida;
        if (this.arquivoAberto && this.bufferReader != null) {
            saida = this.bufferReader.readLine();
            // At end of file readLine returns null and the count is not incremented, so
            // getNumLinha stays at the last line actually read.
            if(saida != null)
                this.numLinha++;
        }else{
            throw new IllegalStateException("O arquivo deve ser aberto, e só depois lido.");
        }
        return saida;
    }
    /**
     * Retorna o numero da linha.
     * @return int
     */
    public int getNumLinha() {
        return numLinha;
    }

    public void setNumLinha(int numLinha) {
        this.numLinha = numLinha;
    }
    
}
