/*
 * Holds database settings (DBMS name, user, password, embedded flag, connection parameters for a
 * main and a UG database) plus a zip file password, as a serializable bean with plain accessors.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;
import java.util.Map;

public class ConfigDB implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String nomeSGBD;
	private String usuario;
	private String senha;
	private boolean bancoEmbutido;
	/**
	 * Getters return these map instances themselves, so changes made through a returned map alter
	 * this configuration.
	 */
	private Map<String, String> parametrosBancoPrincipal;
	private Map<String, String> parametrosBancoUG;
	/**
	 * The setter stores the caller's array itself, so later changes to that array are visible
	 * here.
	 */
	private char[] senhaArquivoZip;

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public boolean isBancoEmbutido() {
		return bancoEmbutido;
	}

	public void setBancoEmbutido(boolean isBancoEmbutido) {
		this.bancoEmbutido = isBancoEmbutido;
	}

	public Map<String, String> getParametrosBancoPrincipal() {
		return parametrosBancoPrincipal;
	}

	public void setParametrosBancoPrincipal(Map<String, String> parametrosBancoPrincipal) {
		this.parametrosBancoPrincipal = parametrosBancoPrincipal;
	}

	public Map<String, String> getParametrosBancoUG() {
		return parametrosBancoUG;
	}

	public void setParametrosBancoUG(Map<String, String> parametrosBancoUG) {
		this.parametrosBancoUG = parametrosBancoUG;
	}

	public char[] getSenhaArquivoZip() {
		return senhaArquivoZip;
	}

	public void setSenhaArquivoZip(char[] senhaArquivoZip) {
		this.senhaArquivoZip = senhaArquivoZip;
	}

	public String getNomeSGBD() {
		return nomeSGBD;
	}

	public void setNomeSGBD(String nomeSGBD) {
		this.nomeSGBD = nomeSGBD;
	}	
	
	@Override
	public String toString() {
		// Only the DBMS name goes into the text; the user and both passwords are left out.
		return "Configuração do sistema para " + getNomeSGBD();
	}
}
