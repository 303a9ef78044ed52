package br.gov.pi.tce.sagres.utilssagres;

/**
 * Linha (mensagem) do relatório de processamento da importação, validação e
 * exportação (reports/relProcessamentoExp, campo "descricao").
 */
public class RelatorioExportacao {

    private String descricao;

    public RelatorioExportacao(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }
}
