/*
 * Backs up the current management unit's database into a zip under <codigoUG>/Backup, named after
 * the unit and a timestamp. A Derby database is copied by Derby's backup procedure into a
 * temporary folder, which is then zipped and deleted. Any other driver, or none, zips the
 * <codigoUG>/Banco folder directly.
 */
package br.gov.pi.tce.sagres.gui.operacional;

import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.Zipper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

/**
 * Copia de seguranca da base da UG em <codigoUG>/Backup/<codigoUG>_<data>.zip.
 * Derby embutido: copia consistente via SYSCS_BACKUP_DATABASE numa pasta temporaria;
 * outro SGBD: compacta a pasta <codigoUG>/Banco.
 */
public class Backup {

    private static Logger log = Logger.getLogger(Backup.class);

    public static void compactarBase() throws IOException {
        String ug = Principal.unidadeGestora.getCodigoUG();
        File dirBackup = new File(ug, "Backup");
        dirBackup.mkdirs();
        // The timestamp has one-second resolution, so two backups in the same second get the same
        // name.
        File destino = new File(dirBackup, ug + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".zip");
        Zipper zipper = new Zipper();
        // Matched case-insensitively; a null driver is treated as not Derby.
        if (Principal.DRIVER_BANCO == null || !Principal.DRIVER_BANCO.toLowerCase().contains("derby")) {
            zipper.criarZip(destino, new File[]{new File(ug, "Banco")});
            return;
        }
        File tmp = Files.createTempDirectory("sagresBackup").toFile();
        try {
            // A separate entity manager runs the backup procedure in its own transaction and is
            // always closed.
            EntityManager em = Principal.entityManagerFactory.createEntityManager();
            try {
                em.getTransaction().begin();
                em.createNativeQuery("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?1)")
                        .setParameter(1, tmp.getAbsolutePath()).executeUpdate();
                em.getTransaction().commit();
            } catch (RuntimeException e) {
                log.error("Erro no backup da base " + ug, e);
                // A RuntimeException from the procedure is wrapped so callers only handle
                // IOException.
                throw new IOException("Não foi possível copiar a base de dados.", e);
            } finally {
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                em.close();
            }
            zipper.criarZip(destino, tmp.listFiles());
        } finally {
            // The temporary folder is removed whether zipping succeeded or not.
            apagar(tmp);
        }
    }

    /**
     * Deletes depth-first because File.delete cannot remove a folder that still has children.
     * listFiles returns null for plain files, which ends the recursion.
     */
    private static void apagar(File f) {
        File[] filhos = f.listFiles();
        if (filhos != null) {
            for (File c : filhos) {
                apagar(c);
            }
        }
        f.delete();
    }
}
