/*
 * Accepts directories and files whose last extension is in the registered list.
 */
package br.gov.pi.tce.sagres.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Filtro de JFileChooser por extensao (sem diferenciar maiusculas).
 */
public class ExtensionFileFilter extends FileFilter {

    private List<String> extensoes = new ArrayList<String>();
    private String descricao = "";

    public void addExtension(String extensao) {
        // Stored in lower case and matched against the lower-cased file name, so "TXT" and "txt"
        // match; give it without the dot.
        extensoes.add(extensao.toLowerCase());
    }

    public void setDescription(String descricao) {
        this.descricao = descricao;
    }

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String nome = f.getName().toLowerCase();
        int i = nome.lastIndexOf('.');
        // Only the text after the last dot counts: "dados.tar.gz" yields "gz", and a name without
        // a dot is rejected.
        return i >= 0 && extensoes.contains(nome.substring(i + 1));
    }

    @Override
    public String getDescription() {
        return descricao;
    }
}
