package br.gov.pi.tce.sagres;

import br.gov.pi.tce.sagres.entity.v2015.ConfigDB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Gera os arquivos que o programa lê da pasta de trabalho (src/main/sagres):
 * configDB.dat (Derby embutido). Rodar de novo quando uma entidade mudar:
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=br.gov.pi.tce.sagres.GeraArquivosIniciais
 */
public class GeraArquivosIniciais {

    public static void main(String[] args) throws Exception {
        File pasta = new File(args.length > 0 ? args[0] : "src/main/sagres");
        pasta.mkdirs();
        gravaConfigDB(new File(pasta, "configDB.dat"));
    }

    static void gravaConfigDB(File arquivo) throws Exception {
        ConfigDB c = new ConfigDB();
        c.setNomeSGBD("Apache Derby (embutido)");
        c.setUsuario("usr_tce_sagres");
        c.setSenha("usr_tce_sagres");
        c.setBancoEmbutido(true);
        c.setParametrosBancoPrincipal(parametros("jdbc:derby:Sagres2015Desktop;create=true"));
        c.setParametrosBancoUG(parametros("jdbc:derby:{codigoUG}/Banco/Sagres2015_{codigoUG};create=true"));
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(arquivo))) {
            out.writeObject(c);
        }
    }

    private static Map<String, String> parametros(String url) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("hibernate.connection.url", url);
        p.put("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver");
        p.put("hibernate.dialect", "org.hibernate.dialect.DerbyTenSevenDialect");
        p.put("hibernate.hbm2ddl.auto", "update");
        return p;
    }
}
