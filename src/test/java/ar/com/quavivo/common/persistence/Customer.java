/*
 * Serializable bean whose fields are all boxed, so each stays null until set. The persistence
 * tests save, load, query and delete it through both mapping layers.
 */
package ar.com.quavivo.common.persistence;

import java.io.Serializable;
import java.util.Date;

/**
 * The application's bean in the persistence tests, mapped by persistence/Customer.hbm.xml
 * (Hibernate) and persistence/mapping.xml (Castor).
 */
public class Customer implements Serializable {

	private Long id;
	private String name;
	/**
	 * The Hibernate tests expect the stored column to differ from this value, while a load gives
	 * it back unchanged.
	 */
	private String secret;
	private Boolean active;
	private Date birth;

	public Customer() {
	}

	public Customer(String name, String secret) {
		this.name = name;
		this.secret = secret;
	}

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getSecret() { return secret; }
	public void setSecret(String secret) { this.secret = secret; }
	public Boolean getActive() { return active; }
	public void setActive(Boolean active) { this.active = active; }
	public Date getBirth() { return birth; }
	public void setBirth(Date birth) { this.birth = birth; }
}
