package br.gov.pi.tce.sagres.chave;

/**
 * Dados de uma chave de validacao do TCE (tipo "01" liberacao da UG, "02" retorno de competencia).
 */
public interface IChave {

    String getUg();

    String getTipoChave();

    String getAno();

    String getMesCompetencia();

    String getMesRetorno();

    String getAnoInicioVigencia();

    String getMesInicioVigencia();
}
