/*
 * Stand-in for the TTIRec server (outside code): its JPA store (Hibernate, H2 file database under
 * the work folder), one EntityManager per call.
 */
package br.com.ixdeno.cterec.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.AttributeConverter;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.Query;

public final class Store {

	private static EntityManagerFactory emf;

	/** Stores the arrays, Hashtables and Vectors of the client API's entities as serialized bytes (META-INF/orm.xml). */
	public static class Serialized implements AttributeConverter<Object, byte[]> {

		@Override
		public byte[] convertToDatabaseColumn(Object value) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(value);
				out.close();
				return bytes.toByteArray();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public Object convertToEntityAttribute(byte[] value) {
			try {
				return value == null ? null : new ObjectInputStream(new ByteArrayInputStream(value)).readObject();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private Store() {
	}

	private static synchronized EntityManager open() {
		if (emf == null) {
			String url = "jdbc:h2:" + new File(Settings.workDir(), "db/ttirec").getAbsolutePath();
			emf = Persistence.createEntityManagerFactory("ttirec", Map.of("javax.persistence.jdbc.url", url));
		}
		return emf.createEntityManager();
	}

	/** Runs jpql with the positional parameters ?1, ?2, ...; the list is a modifiable copy. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> list(String jpql, Object... params) {
		EntityManager em = open();
		try {
			Query q = em.createQuery(jpql);
			for (int i = 0; i < params.length; i++) {
				q.setParameter(i + 1, params[i]);
			}
			return new ArrayList<T>(q.getResultList());
		} finally {
			em.close();
		}
	}

	public static <T> T find(Class<T> type, Object id) {
		EntityManager em = open();
		try {
			return em.find(type, id);
		} finally {
			em.close();
		}
	}

	/** Merges entity in a transaction and returns the stored copy. */
	public static synchronized <T> T save(T entity) {
		EntityManager em = open();
		try {
			em.getTransaction().begin();
			T saved = em.merge(entity);
			em.getTransaction().commit();
			return saved;
		} finally {
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			em.close();
		}
	}

	public static synchronized void remove(Class<?> type, Object id) {
		EntityManager em = open();
		try {
			em.getTransaction().begin();
			em.remove(em.find(type, id));
			em.getTransaction().commit();
		} finally {
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			em.close();
		}
	}
}
