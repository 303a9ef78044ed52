package br.gov.pi.tce.sagres;

import br.gov.pi.tce.sagres.gui.Login;

/** Início do programa: abre a tela de Login e conecta à base principal. */
public class Main {

    public static void main(String[] args) {
        Login login = new Login();
        login.setVisible(true);
        login.conecta();
    }
}
