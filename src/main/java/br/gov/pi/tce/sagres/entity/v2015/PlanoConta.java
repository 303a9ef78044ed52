/*
 * Holds one chart-of-accounts entry as a JPA entity. The entry is keyed by an id that the caller
 * assigns and is kept unique by its number written without dots. The two named queries serve a
 * duplicate check, run through getNamedQuery, and a listing sorted by that number. The three type
 * references load eagerly with the entry, and only the current-account type may be absent. Setters
 * assign directly and fire no property-change events. equals compares idPlanoConta, while hashCode
 * is computed from numeroContaSemPontos.
 */
package br.gov.pi.tce.sagres.entity.v2015;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.ForeignKey;

/**
 * Plano de Contas.
 */
@Entity
@Table(name = "Plano_Conta", schema = "TCE", uniqueConstraints = @UniqueConstraint(columnNames = {"nu_Conta_Sem_Pontos"}))
@NamedQueries({
    // A count above zero means another entry already uses this dotless number, the column under
    // the unique constraint.
    @NamedQuery(name = "PlanoConta.naoDeveExistir", query = "select count(*) from PlanoConta obj where obj.numeroContaSemPontos = :numeroContaSemPontos"),
    @NamedQuery(name = "PlanoConta.orderByNumero", query = "select obj from PlanoConta obj order by obj.numeroContaSemPontos ")
})
public class PlanoConta extends EntityTCE implements Serializable {

        private static final long serialVersionUID = 1L;
        // There is no @GeneratedValue, so the id must be set before the entity is persisted.
        @Id
        @Basic(optional = false)
        @Column(name = "id_PlanoConta", nullable = false)
        private Integer idPlanoConta;
        @Column(name = "nu_Conta", nullable = false, length = 30)
        private String numeroConta;
        /**
         * Numero da Conta Sem Pontos.
         */
        @Column(name = "nu_Conta_Sem_Pontos", nullable = false, length = 20)
        private String numeroContaSemPontos;
        @Column(name = "de_Titulo", nullable = false, length = 120)
        private String titulo;
        @Column(name = "de_Funcao", nullable = false, length = 1700)
        private String funcao;
        // A single-character code stored as a String.
        @Column(name = "st_Saldo", nullable = false, length = 1)
        private String st_Saldo;
        // New instances start as true; escriturada has no default and stays null until it is set.
        @Column(name = "st_Obrigatorio", nullable = false, length = 1)
        private Boolean obrigatorio = true;
        @Column(name = "st_Escriturada", nullable = false, length = 1)
        private Boolean escriturada;
        // Required and loaded eagerly together with the account, as is tipoConta below.
        @JoinColumn(name = "id_TipoSistemaContabil", referencedColumnName = "id_TipoSistemaContabil", nullable = false)
        @ManyToOne(optional = false, fetch = FetchType.EAGER)
        @ForeignKey(name = "FK_PlanoConta_TipoSistemaContabil")
        private TipoSistemaContabil tipoSistemaContabil;
        @JoinColumn(name = "id_TipoConta", referencedColumnName = "id_TipoConta", nullable = false)
        @ManyToOne(optional = false, fetch = FetchType.EAGER)
        @ForeignKey(name = "FK_PlanoConta_TipoConta")
        private TipoConta tipoConta;
        // Optional, so tipoContaCorrente may be null.
        @JoinColumn(name = "id_TipoContaCorrente", referencedColumnName = "id_TipoContaCorrente", nullable = true)
        @ManyToOne(optional = true, fetch = FetchType.EAGER)
        @ForeignKey(name = "FK_PlanoConta_TipoContaCorrente")
        private TipoContaCorrente tipoContaCorrente;

        public Boolean getEscriturada() {
                return escriturada;
        }

        public void setEscriturada(Boolean escriturada) {
                this.escriturada = escriturada;
        }

        

        public String getFuncao() {
                return funcao;
        }

        public void setFuncao(String funcao) {
                this.funcao = funcao;
        }

        public Integer getIdPlanoConta() {
                return idPlanoConta;
        }

        public void setIdPlanoConta(Integer idPlanoConta) {
                this.idPlanoConta = idPlanoConta;
        }

        public String getNumeroConta() {
                return numeroConta;
        }

        public void setNumeroConta(String numeroConta) {
                this.numeroConta = numeroConta;
        }

        // An alias that reads numeroConta; setNumero writes that same field.
        public String getNumero() {
                return getNumeroConta();
        }

        public void setNumero(String numero) {
                setNumeroConta(numero);
        }

        public String getNumeroContaSemPontos() {
                return numeroContaSemPontos;
        }

        public void setNumeroContaSemPontos(String numeroContaSemPontos) {
                this.numeroContaSemPontos = numeroContaSemPontos;
        }

        public Boolean getObrigatorio() {
                return obrigatorio;
        }

        public void setObrigatorio(Boolean obrigatorio) {
                this.obrigatorio = obrigatorio;
        }

        public String getSt_Saldo() {
                return st_Saldo;
        }

        public void setSt_Saldo(String st_Saldo) {
                this.st_Saldo = st_Saldo;
        }

        public TipoConta getTipoConta() {
                return tipoConta;
        }

        public void setTipoConta(TipoConta tipoConta) {
                this.tipoConta = tipoConta;
        }

        public TipoContaCorrente getTipoContaCorrente() {
                return tipoContaCorrente;
        }

        public void setTipoContaCorrente(TipoContaCorrente tipoContaCorrente) {
                this.tipoContaCorrente = tipoContaCorrente;
        }

        public TipoSistemaContabil getTipoSistemaContabil() {
                return tipoSistemaContabil;
        }

        public void setTipoSistemaContabil(TipoSistemaContabil tipoSistemaContabil) {
                this.tipoSistemaContabil = tipoSistemaContabil;
        }

        public String getTitulo() {
                return titulo;
        }

        public void setTitulo(String titulo) {
                this.titulo = titulo;
        }

        // Uses instanceof, so a subclass instance can be equal. Only idPlanoConta is compared:
        // when both ids are null, neither condition below holds and the result is true.
        @Override
        public boolean equals(Object obj) {
                if (obj == null) {
                        return false;
                }
                if (!(obj instanceof PlanoConta)) {
                        return false;
                }
                final PlanoConta other = (PlanoConta) obj;
                if ((this.getIdPlanoConta() == null && other.getIdPlanoConta() != null) || (this.getIdPlanoConta() != null && !this.getIdPlanoConta().equals(other.getIdPlanoConta()))) {
                        return false;
                }
                return true;
        }

        // Depends only on numeroContaSemPontos; with a null number the result is 97 * 3 + 0 = 291.
        @Override
        public int hashCode() {
                int hash = 3;
                hash = 97 * hash + (this.numeroContaSemPontos != null ? this.numeroContaSemPontos.hashCode() : 0);
                return hash;
        }

        @Override
        public String toString() {
                // Builds "number - title", with "null" written for either part that is missing.
                return getNumeroConta() + " - " + getTitulo();

        }

        // The argument must be a PlanoConta, or the cast throws; its dotless number is bound to
        // the query parameter.
        public Query getNamedQuery(Object obj, EntityManager em) {
                PlanoConta entity = (PlanoConta) obj;
                Query q = em.createNamedQuery("PlanoConta.naoDeveExistir");
                q.setParameter("numeroContaSemPontos", entity.getNumeroContaSemPontos());
                return q;
        }
}
