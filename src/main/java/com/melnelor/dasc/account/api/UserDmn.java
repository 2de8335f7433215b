/*
 * Spring Data repository for UserEntity rows that adds a lookup of status 1 users and an update
 * from a UserDTO.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.account.UserDTO;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;

public interface UserDmn extends JpaRepository<UserEntity, String> {

    int STATUS_NORMAL = 1;

    List<User> findByStatus(int status);

    default List<User> findNormal() {
        return findByStatus(STATUS_NORMAL);
    }

    /**
     * Loads the existing row by guid, throwing NoSuchElementException if there is none, then
     * copies every same-named DTO property over it, nulls and a zero status included. An unset
     * loginPwd in the DTO therefore clears the stored one.
     */
    default UserEntity save(UserDTO user) {
        UserEntity entity = findById(user.getGuid()).orElseThrow();
        BeanUtils.copyProperties(user, entity);
        return save(entity);
    }
}
