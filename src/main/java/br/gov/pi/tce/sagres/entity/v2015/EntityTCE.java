package br.gov.pi.tce.sagres.entity.v2015;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.persistence.EntityManager;
import javax.persistence.Query;

/**
 * Base das entidades. Nao e Serializable: o construtor roda na desserializacao
 * e recria o changeSupport.
 */
public class EntityTCE {

    protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /** Query de contagem que verifica se o registro importado ja existe (null = sem verificacao). */
    public Query getNamedQuery(Object obj, EntityManager em) {
        return null;
    }

    /** Preenche os campos transientes (chaves) a partir das relacoes. */
    public void inicializaTransientes() {
    }

    /** Identificacao do registro da linha do arquivo nas mensagens. */
    public String montaIdentificadorRegistro(String row) {
        return "";
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
}
