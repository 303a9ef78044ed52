package br.gov.pi.tce.sagres.utils.objdatasource;

import java.util.Collection;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Fonte de dados dos relatórios sobre uma coleção de objetos: cada campo do
 * relatório é a propriedade de mesmo nome do objeto.
 */
public class ColecaoDataSource extends JRBeanCollectionDataSource {

    /**
     * Each element becomes one report row, in the collection's iteration order.
     */
    public ColecaoDataSource(Collection<?> colecao) {
        super(colecao);
    }
}
