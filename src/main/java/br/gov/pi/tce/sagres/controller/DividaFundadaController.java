/*
 * Validates and saves one DividaFundada held by the controller, using an entity manager created
 * from the factory in Principal. A caller sets the record with setDividaFundada and calls
 * initialize to stamp the managing unit's reference year and this controller's month onto it. It
 * then calls validateEntity and finally salvar or remover. validateEntity runs the inherited
 * validator, then the VL018 format checks, then a query for another record with the same
 * demonstration year, credit operation type number and authorizing law number. salvar commits the
 * open transaction and at once begins the next one, so a transaction is again open after each
 * save.
 */
package br.gov.pi.tce.sagres.controller;

import br.gov.pi.tce.sagres.entity.v2015.DividaFundada;
import br.gov.pi.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class DividaFundadaController extends
		ControllerTCE<DividaFundada> {

	/**
	 * Record under edit. It is read by validateEntity, initialize, salvar and remover, so it must
	 * be set before any of them runs.
	 */
	private DividaFundada dividaFundada;
	/**
	 * Month that initialize copies onto the record. It starts at 13 and takes effect only if
	 * setMesReferencia is called before initialize.
	 */
	private Short mesReferencia;

	public DividaFundadaController() {
		// Each instance opens its own entity manager from the shared factory, so entities loaded
		// by another manager are not in this one's persistence context.
		super(Principal.entityManagerFactory.createEntityManager());
		mesReferencia = 13;
	}

	@Override
	public EntityManager getEntityManager() {
		return super.getEntityManager();
	}

	@Override
	public Collection atualizarLista(Query query) {
		return super.atualizarLista(query);
	}

	public String validateEntity() {

		// The inherited validator returns null when the record passes, and any other result is
		// returned at once. So the rules below run only for records it accepts.
		String hValidator = super.validateEntity(dividaFundada);

		if (hValidator != null) {
			return hValidator;
		}

		String output = "";
                
                String testeAlteracao = "";
                
                List<String> listaCriticas;
                // VL018 returns messages in a fixed order (year, law number, law date, contract
                // number). They are concatenated as they come, with no separator added here.
                listaCriticas = VL018(dividaFundada);
                for (String msg : listaCriticas) {
                    output += msg;
                }
                    
                // When the record already has an id, that id is left out of the duplicate search
                // so the record does not clash with itself. For example, id 7 adds "and
                // df.idDividaFundadaOPCredito <> 7 ". A new record leaves the clause empty.
                if (dividaFundada.getIdDividaFundadaOPCredito() != null) {
                    testeAlteracao = "and df.idDividaFundadaOPCredito <> " + dividaFundada.getIdDividaFundadaOPCredito() + " ";
                }
                
                List<DividaFundada> lista = null;
                
                // The year and type number are spliced into the query text, and the law number is
                // bound as a named parameter. getTipoOperacaoCredito must be non-null here or this
                // line throws NullPointerException.
                lista = getEntityManager().createQuery("Select df from DividaFundada df WHERE df.anoDemonstrativo = " + dividaFundada.getAnoDemonstrativo() + " " + testeAlteracao
                        + "and df.tipoOperacaoCredito.numero = '" + dividaFundada.getTipoOperacaoCredito().getNumero() + "' "
                        + "and df.numeroLeiAutorizativa = :numeroLeiAutorizativa ")
                        .setParameter("numeroLeiAutorizativa", dividaFundada.getNumeroLeiAutorizativa()).getResultList();
                
                // A duplicate sets output to this message alone, so any VL018 messages gathered
                // above are replaced, not kept.
                if (lista != null && !lista.isEmpty()) {
                    output = "Já existe uma dívida fundada com o mesmo ano, tipo de operação e lei autorizativa.\n";
                }

		// hValidator is always null at this point, so the method returns null when no message was
		// built and the collected text otherwise.
		if (output.equals("") && hValidator == null) {
			return null;
		} else if (!output.equals("") && hValidator == null) {
			return output;
		} else if (output.equals("") && hValidator != null) {
			return hValidator;
		}

		return output + hValidator;
	}
        
        /**
         * Valida o anoDemonstrativo, numeroLei, dataLei e numeroContrato
         */
        public List<String> VL018 (DividaFundada pDividaFundada) {
            // Each check returns an empty string when its rule holds, and a non-empty result is
            // added as one entry. An empty list means every rule passed.
            List<String> listaCriticas = new ArrayList<String>();
            
            if (validarAno(pDividaFundada) != "")
                listaCriticas.add(validarAno(pDividaFundada));
            
            if (validarNumeroLei(pDividaFundada) != "")
                listaCriticas.add(validarNumeroLei(pDividaFundada));
            
            if (validarAnoLei(pDividaFundada) != "")
                listaCriticas.add(validarAnoLei(pDividaFundada));
            
            if (validarNumeroContrato(pDividaFundada) != "")
                listaCriticas.add(validarNumeroContrato(pDividaFundada));
            
            return listaCriticas;
        }
        
        // ----------- Métodos para validação de anoDemonstrativo ------ //
        private String validarAno(DividaFundada pDividaFundada) {
            // Compares the demonstration year with the anoReferencia that initialize copies from
            // the managing unit. A null demonstration year is skipped. Example: 2014 against 2015
            // yields the message.
            String output = "";
            
            if (pDividaFundada.getAnoDemonstrativo() != null) {
                if (!pDividaFundada.getAnoDemonstrativo().equals(pDividaFundada.getAnoReferencia())) {
                    output = "O ano do demonstrativo deve ser igual ao ano do coletor.\n";
                }
            }
            
            return output;
        }
        // ----------------------------------------------------------------------- //
        
        // ----------- Métodos para validação de numeroLei, dataLei, numeroContrato ------------ //
        // Retorna String vazia caso não haja erros
        private String validarNumeroLei (DividaFundada pDividaFundada) {
            // A null law number passes. Any other value must have exactly nine characters, and the
            // last four are read as a year that must not be later than the unit's reference year.
            // With reference year 2015, "001232014" gives substring "2014" and passes, while
            // "001232016" fails. "00123ABCD" makes parseInt throw, which the catch below turns
            // into the same message.
            String output = "";
            
            if (pDividaFundada.getNumeroLeiAutorizativa() != null) {
                try {
                    if (pDividaFundada.getNumeroLeiAutorizativa().length() != 9) {
                        output += "O formato do número da lei autorizativa é NNNNNAAAA";
                    }
                    else {
                        String subString = pDividaFundada.getNumeroLeiAutorizativa().substring(5);

                        if (Integer.parseInt(subString) > Principal.unidadeGestora.getAnoReferencia().shortValue()) {
                            output += "O formato do número da lei autorizativa é NNNNNAAAA e o ano deve ser inferior ao ano do coletor.\n";
                        }
                    }
                }
                catch (StringIndexOutOfBoundsException | NumberFormatException e) {
                    // Reached when the four year characters are not a parsable integer. It yields
                    // the same text as a year that is too late.
                    output += "O formato do número da lei autorizativa é NNNNNAAAA e o ano deve ser inferior ao ano do coletor.\n";
                }
            }
            
            return output;
        }
        
        private String validarNumeroContrato (DividaFundada pDividaFundada) {
            // Applies the same nine-character, year-not-later rule to the contract number. A null
            // contract number passes, and a non-numeric year part is caught below.
            String output = "";
            
            try {
                if (pDividaFundada.getNumeroContrato() != null) {
                    if (pDividaFundada.getNumeroContrato().length() != 9) {
                        output += "O formato do número do contrato é NNNNNAAAA.\n";
                    }
                    else {
                        String subString = pDividaFundada.getNumeroContrato().substring(5);

                        if (Integer.parseInt(subString) > Principal.unidadeGestora.getAnoReferencia().shortValue()) {
                            output += "O formato do número da lei autorizativa é NNNNNAAAA e o ano deve ser inferior ao ano do coletor.\n";
                        }
                    }
                }
            }
            catch (StringIndexOutOfBoundsException | NumberFormatException e) {
                output += "O formato do número da lei autorizativa é NNNNNAAAA e o ano deve ser inferior ao ano do coletor.\n";
            }
            
            return output;
        }
        
        private String validarAnoLei (DividaFundada pDividaFundada) {
            String output = "";
            
            if (pDividaFundada.getDataLeiAutorizativa() != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                sdf.format(pDividaFundada.getDataLeiAutorizativa());
            }
            
            return output;
        }
        
	public void remover() {
		// Only schedules the removal in this entity manager. The delete reaches the database when
		// salvar commits. JPA rejects an entity this manager does not manage.
		super.getEntityManager().remove(dividaFundada);
	}

	public void salvar() throws RollbackException, HibernateException,
			Exception {

		// Only a record without an id is persisted. A record that has an id is written at commit
		// only if this entity manager already manages it.
		if (dividaFundada != null
				&& dividaFundada.getIdDividaFundadaOPCredito() == null) {
			this.getEntityManager().persist(dividaFundada);
		}

		// commit requires an already active transaction. The begin that follows keeps one open for
		// the next call. If commit throws, begin is never reached.
		getEntityManager().getTransaction().commit();
		getEntityManager().getTransaction().begin();
	}

	public DividaFundada getDividaFundada() {
		return dividaFundada;
	}

	public void setDividaFundada(DividaFundada divida) {
		this.dividaFundada = divida;
	}

	public Short getMesReferencia() {
		return mesReferencia;
	}

	public void setMesReferencia(Short mesReferencia) {
		this.mesReferencia = mesReferencia;
	}

	public void initialize() {
		// setDividaFundada must be called first, or this line throws NullPointerException. The
		// stamped year is what validarAno later compares against.
		dividaFundada.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
		dividaFundada.setMesReferencia(getMesReferencia());
	}

}
