// Stand-in for the framework's GenericDao: JPQL queries over the JPA EntityManager.
package com.melnelor.bdf.springboot.dao.springdata;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

@Repository
public class GenericDao {

    @PersistenceContext
    EntityManager entityManager;

    public <T> List<T> query(Class<T> clazz, String jpql, Object[] params) {
        TypedQuery<T> query = entityManager.createQuery(jpql, clazz);
        for(int i = 0; i < params.length; i++)
        {
            query.setParameter(i + 1, params[i]);
        }
        return query.getResultList();
    }

    public long count(String jpql, Object[] params) {
        return query(Long.class, "select count(*) " + jpql, params).get(0);
    }
}
