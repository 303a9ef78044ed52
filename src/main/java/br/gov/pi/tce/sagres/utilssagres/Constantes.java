/*
 * Holds the shared constants for the 2015 year: labels, the entity package name, supplier-type and
 * debit/credit codes, an export archive password and several code strings.
 */
package br.gov.pi.tce.sagres.utilssagres;

public interface Constantes {

    public static final String SAGRES_ANO = "Sagres 2015";
    public static final String ANO_VIGENCIA = "2015";
    public static final String PACOTE_ENTITY_ANO = "br.gov.pi.tce.sagres.entity.v2015";
    /**
     * Parsing the string creates a new Short object, so compare it with equals rather than ==.
     */
    public static final Short TIPO_REFORCO = new Short("4");
    public static final String SENHA_ZIP_EXPORTACAO = "ZIP_PASSWORD_PLACEHOLDER";
    public static final String ACLASSIFICAR = "99";
    public static final Short FORNECEDOR_TIPO_PF = 1;
    public static final Short FORNECEDOR_TIPO_PJ = 2;
    public final static String CodigoElementoDespesa_AClassificar = "99";
    public final static String TP_ALTERACAO_EXCLUSAO = "E";
    public final static int TP_NATUREZA_DEBITO = 0;
    public final static int TP_NATUREZA_CREDITO = 1;
    public final static String TP_CONTA_CORRENTE_SEM_CONTA_CORRENTE = "99";
    



}
