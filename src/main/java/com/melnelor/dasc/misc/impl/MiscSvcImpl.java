/*
 * Spring service for administrative maintenance: reporting the configured version, scanning tree
 * and relation tables for broken rows, resetting passwords, re-encrypting AES-encrypted passwords
 * and listing users whose login password lacks the MD5 prefix. Data checks build JPQL strings from
 * entity simple names and run them through GenericDao. inspectErrorData gathers every finding into
 * one JSONArray. Per-row reference checks pass through the two validateRelationExist overloads,
 * which read the reference field by reflection and count matching rows in each candidate entity
 * table. The password methods load users through UserDmn, change DTO copies, and save those copies
 * back.
 */
package com.melnelor.dasc.misc.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.base.common.helper.EncryptHelper;
import com.melnelor.bdf.springboot.dao.springdata.GenericDao;
import com.melnelor.bdf.util.base.BeanUtil;
import com.melnelor.dasc.account.api.AccountSvc;
import com.melnelor.dasc.account.api.PwdHistoryDmn;
import com.melnelor.dasc.account.api.SyncUserSvc;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dasc.account.impl.jpa.OrgUserEntity;
import com.melnelor.dasc.account.impl.jpa.PwdHistoryEntity;
import com.melnelor.dasc.account.impl.jpa.RealmEntity;
import com.melnelor.dasc.account.impl.jpa.RealmManagerEntity;
import com.melnelor.dasc.account.impl.jpa.RealmOrgEntity;
import com.melnelor.dasc.account.impl.jpa.RoleEntity;
import com.melnelor.dasc.account.impl.jpa.RoleMemberEntity;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dasc.authorization.impl.jpa.AceEntity;
import com.melnelor.dasc.authorization.impl.jpa.AppEntity;
import com.melnelor.dasc.authorization.impl.jpa.AppManagerEntity;
import com.melnelor.dasc.authorization.impl.jpa.FunctionEntity;
import com.melnelor.dasc.extended.api.ExtendedInfoDmn;
import com.melnelor.dasc.misc.api.MiscSvc;
import com.melnelor.dasc.util.PwdUtil;
import com.melnelor.dcc.security.api.account.PwdChangeDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.account.UserDTO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class MiscSvcImpl implements MiscSvc {

    @Autowired
    ApplicationContext applicationContext;

    Logger logger = LoggerFactory.getLogger(getClass());

    @Resource
    GenericDao genericDao;

    @Resource
    UserDmn userDmn;
    @Autowired
    AccountSvc accountSvc;
    @Autowired
    PwdHistoryDmn pwdHistoryDmn;
    @Autowired
    SyncUserSvc syncUserSvc;
    @Autowired
    ExtendedInfoDmn extendedInfoDmn;
    @Autowired
    PwdUtil pwdUtil;

    /**
     * Count meaning no matching row; also the starting value of entityCount, so staying equal to
     * it after the loop means nothing was found.
     */
    private static final int NOT_FOUND_COUNT = 0;
    /**
     * checkUserPwdWithoutChange reports any login password that does not contain this marker
     * anywhere in its text.
     */
    private static final String USER_MD5_PREFIX = "{MD5}";

    /**
     * No default is given, so the dasc.version property must resolve when the bean is created.
     */
    @Value("${dasc.version}")
    private String version;

    @Override
    public String getVersion() {
        return this.version;
    }

    @Override
    public Object inspectErrorData() {
        // Each finding is a JSON object with the same three keys: error type, entity simple name
        // and the offending guid. The array is empty when nothing is wrong.
        JSONArray jsonArray = new JSONArray();
        // 校验树形实体数据
        Class[] treeClazzes = new Class[]{OrgEntity.class, RoleEntity.class, FunctionEntity.class
        };
        //验证树形数据
        for(Class treeClass : treeClazzes)
        {
            // The simple class name is used as the JPQL entity name, which matches JPA's default
            // entity naming.
            String className = treeClass.getSimpleName();
            //判断树形数据是否由自己生成自己
            String jpql = String.format("select guid from %s where guid = parentGuid", className);
            // A row whose parentGuid equals its own guid is its own parent; for example, guid "A"
            // with parentGuid "A" yields one finding for OrgEntity.
            List errorTreeData = genericDao.query(String.class, jpql, new Object[0]);
            if(CollectionUtils.isNotEmpty(errorTreeData))
            {
                for(Object errorDataGuid : errorTreeData)
                {
                    JSONObject jsonObject = new JSONObject();
                    // The object is added before it is filled; later puts still appear because the
                    // array holds the same instance.
                    jsonArray.add(jsonObject);
                    jsonObject.put("数据错误类型", "树形数据的parentGuid=guid");
                    jsonObject.put("实体类", treeClass.getSimpleName());
                    jsonObject.put("实体标识", errorDataGuid);
                }
            }
        }
        // Each row is laid out as [relation entity, first reference field, its target, second
        // reference field, its target]. A target is a Class[] when the guid may point at several
        // entity types, as a role member may be a role or a user.
        Object[][] relations = {
                //用户关联
                {
                        OrgUserEntity.class,
                        "userGuid", UserEntity.class,
                        "orgGuid", OrgEntity.class
                },
                //角色成员
                {
                        RoleMemberEntity.class,
                        "roleGuid", RoleEntity.class,
                        "memberGuid", new Class[]{RoleEntity.class, UserEntity.class}
                },
                //领域目录管理员
                {
                        RealmManagerEntity.class,
                        "userGuid", UserEntity.class,
                        "realmGuid", RealmEntity.class
                },
                //应用管理员
                {
                        AppManagerEntity.class,
                        "userGuid", UserEntity.class,
                        "appGuid", AppEntity.class
                },
                //权限表
                {
                        AceEntity.class,
                        "subjectGuid", new Class[]{UserEntity.class, RoleEntity.class},
                        "resourceGuid", FunctionEntity.class
                },
                //领域组织
                {
                        RealmOrgEntity.class,
                        "realmGuid", RealmEntity.class,
                        "orgGuid", OrgEntity.class
                }
        };
        //验证数据的有效性
        for(Object[] relationMetas : relations)
        {
            // Indexes 1 and 3 are field names and 2 and 4 are targets; the loop below relies on
            // this layout.
            Class relationClass = (Class) relationMetas[0];
            String relationClassName = relationClass.getSimpleName();
            String jpql = String.format("select guid from %s where %s is null or %s is null",
                    relationClassName, relationMetas[1], relationMetas[3]);
            // Rows with either reference null are reported here only once and are excluded from
            // the existence checks below.
            List errorRelationDatas = genericDao.query(String.class, jpql, new Object[0]);
            if(errorRelationDatas != null && CollectionUtils.isNotEmpty(errorRelationDatas))
            {
                for(Object errorRelationGuid : errorRelationDatas)
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonArray.add(jsonObject);
                    jsonObject.put("数据错误类型", "关联关系表中关联数据为空");
                    jsonObject.put("实体类", relationClassName);
                    jsonObject.put("实体标识", errorRelationGuid);
                }
            }
            //验证其余数据是否有效
            jpql = String.format("from %s where %s is not null and %s is not null",
                    relationClass.getSimpleName(), relationMetas[1], relationMetas[3]);
            // Full entities are loaded so that their fields can be read by reflection. Each row
            // gets one existence check per reference, so a single row can produce two findings.
            List<Object> otherRelationData = genericDao.query(relationClass, jpql, new Object[0]);
            if(otherRelationData != null && CollectionUtils.isNotEmpty(otherRelationData))
            {
                for(Object relationRecord : otherRelationData)
                {
                    validateRelationExist(jsonArray, relationClass, relationRecord, (String) relationMetas[1], relationMetas[2]);
                    validateRelationExist(jsonArray, relationClass, relationRecord, (String) relationMetas[3], relationMetas[4]);
                }
            }
        }
        return jsonArray;
    }

    @Override
    public void initUserPwd(String pwd) {
        // Only users returned by findNormal are reset. A single DTO is reused and only its guid
        // changes, so every user gets the same login and sign password.
        List<User> users = userDmn.findNormal();
        if(CollectionUtils.isNotEmpty(users))
        {
            PwdChangeDTO pwdChangeDTO = new PwdChangeDTO();
            pwdChangeDTO.setNewLoginPwd(pwd);
            pwdChangeDTO.setConfirmLoginPwd(pwd);
            pwdChangeDTO.setNewSignPwd(pwd);
            pwdChangeDTO.setConfirmSignPwd(pwd);
            for(User user : users)
            {
                pwdChangeDTO.setUserGuid(user.getGuid());
                accountSvc.changePwd(pwdChangeDTO, true);
            }
        }
    }

    @Override
    public String[] batchConvertAESPwd() {
        // [0] is the number of users with AES passwords that were attempted, [1] is how many
        // failed, and [2] holds one message per failure, each ending in <br>.
        String[] result = new String[3];
        StringBuffer buffer = new StringBuffer();

        int errorCount = 0;
        int changeCount = 0;

        // The entities are copied into DTOs, and the DTO is what gets passed to save.
        List<UserDTO> allUsers = BeanHelper.copyProperties(userDmn.findAll(), UserDTO.class);
        if(CollectionUtils.isNotEmpty(allUsers)){
            for(UserDTO u : allUsers){
                // Only passwords that getPwdAlgorithm classifies as "AES" are touched. changeCount
                // also counts failed attempts; with 5 AES users and 1 failure, the result is "5"
                // and "1".
                if("AES".equals(pwdUtil.getPwdAlgorithm(u.getLoginPwd()))){
                    //AES的加密算法的用户
                    changeCount++;
                    try{
                        //解密AES密文并按策略重新加密
                        String plainPwd = EncryptHelper.decrypt(u.getLoginPwd());
                        // The plaintext is re-encrypted with the configured strategy, and its MD5
                        // is stored in reservedStr1 before the user is saved.
                        u.setLoginPwd(pwdUtil.encryptByStrategy(plainPwd));
                        u.setReservedStr1(pwdUtil.md5(plainPwd));
                        userDmn.save(u);
                    }catch(Exception e){
                        // A decrypt, encrypt or save failure is logged together with the
                        // exception. Processing then goes on with the next user.
                        logger.error(new StringBuilder("用户:").append(u.getUserName()).append("(")
                                .append(u.getLoginName()).append(")")
                                .append("的密码转换异常，请检查改密码是否未AES加密的密文").toString(), e);
                        // Inserting at buffer.length() appends, so failures are listed in
                        // processing order.
                        errorCount++;
                        //记录发生错误的用户信息
                        buffer.insert(buffer.length(),
                                new StringBuilder("用户:").append(u.getUserName()).append("(")
                                        .append(u.getLoginName()).append(")")
                                        .append("的密码转换异常请管理员查看；<br>").toString());
                    }
                }
            }
        }

        // Password history entries are converted the same way. Their failures are only logged,
        // without the exception, and do not change the counts in the result.
        List<PwdHistoryEntity> phes = pwdHistoryDmn.findAll();
        if(CollectionUtils.isNotEmpty(phes)){
            for(PwdHistoryEntity phd : phes){
                if("AES".equals(pwdUtil.getPwdAlgorithm(phd.getPwd()))) {
                    //AES的加密算法的密码
                    try{
                        //解密AES密文并按策略重新加密
                        String plainPwd = EncryptHelper.decrypt(phd.getPwd());
                        phd.setPwd(pwdUtil.encryptByStrategy(plainPwd));
                        pwdHistoryDmn.save(phd);
                    }catch(Exception e){
                        logger.error(new StringBuilder("历史密码Guid=").append(phd.getGuid()).append("转换异常").toString());
                    }
                }
            }
        }

        result[0] = String.valueOf(changeCount);
        result[1] = String.valueOf(errorCount);
        result[2] = buffer.toString();

        return result;
    }

    @Override
    public String checkUserPwdWithoutChange(){
        StringBuffer buffer = new StringBuffer();
        List<UserDTO> allUsers = BeanHelper.copyProperties(userDmn.findAll(), UserDTO.class);
        if(CollectionUtils.isNotEmpty(allUsers)){
            UserDTO userDTO;
            // The list is walked from the end, so users are reported in the reverse of findAll
            // order.
            for(int i=allUsers.size()-1;i>-1;i--){
                userDTO = allUsers.get(i);
                if(!userDTO.getLoginPwd().contains(USER_MD5_PREFIX)){
                    buffer.append(new StringBuilder("用户：").append(userDTO.getUserName()).append("(")
                            .append(userDTO.getLoginName())
                            .append("),密码异常请管理管注意<br>").toString());
                }
            }
        }
        return buffer == null ? null : buffer.toString();
    }

    /**
     * 验证树形实体数据的有效性
     */
    @Deprecated
    JSONObject validateTreeCode(String guid, String entityClassName, String treeCode, String parentTreeCode)
    {
        // Tree codes grow by 3 characters per level. A root has a blank parent and a 3-character
        // code. A child must equal its parent code plus 3 more characters, so parent "001" with
        // child "001002" passes, while "002003" fails. The method returns null when the code is
        // valid and an error object otherwise.
        if(StringUtils.isBlank(parentTreeCode))
        {
            if(treeCode.length() == 3)
            {
                //可以直接跳过根节点
                return null;
            }
        }else if(StringUtils.isNotBlank(parentTreeCode) && StringUtils.isNotBlank(treeCode)){
            if(treeCode.length() - 3 == parentTreeCode.length()) {
                if (treeCode.startsWith(parentTreeCode)) {
                    //非根节点数据通过验证
                    return null;
                }
            }
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("数据错误类型", "TreeCode指向错误,所指的Parent不正确");
        jsonObject.put("实体类", entityClassName);
        jsonObject.put("实体标识", guid);
        return jsonObject;
    }

    /**
     * 验证关联关系关联实体数据的有效性
     */
    void validateRelationExist(JSONArray jsonArray, Class relationClass, Object relationRecord,
                               String attributeName, Object clazzes)
    {
        // The metadata target is dispatched on its runtime type. A single Class becomes a
        // one-element varargs array; any other type, or null, leaves errorDesc null and adds
        // nothing.
        JSONObject errorDesc = null;
        if(clazzes != null) {
            if (clazzes instanceof Class) {
                errorDesc = validateRelationExist(relationClass, relationRecord, attributeName, (Class) clazzes);
            }
            if (clazzes instanceof Class[]) {
                errorDesc = validateRelationExist(relationClass, relationRecord, attributeName, (Class[]) clazzes);
            }
        }
        if(errorDesc != null)
        {
            jsonArray.add(errorDesc);
        }
    }

    /**
     * 验证关联关系表中关联数据在实体表中数据的有效性
     * @param entityClasses 关联的实体类，可以是多个
     */
    JSONObject validateRelationExist(Class associationClass, Object relationRecord, String relationField,
                                     Class... entityClasses)
    {
        try{
            // An empty or null candidate list skips the check, and the method returns null.
            if(entityClasses != null && entityClasses.length > 0) {
                // The reference guid is read from the field, and setAccessible allows reading it
                // even when the field is private.
                Field field = BeanUtil.getField(associationClass, relationField);
                field.setAccessible(true);
                String guidEntity = (String) field.get(relationRecord);
                long entityCount = NOT_FOUND_COUNT;
                String className = null;
                List<String> entityClassNames = new ArrayList<>();

                // Candidates are tried in order, stopping at the first table with a matching row.
                // A role member guid is therefore looked up in RoleEntity first and in UserEntity
                // only if no role matches.
                for(Class entityClass : entityClasses) {
                    className = entityClass.getSimpleName();
                    entityClassNames.add(className);
                    String jpql = String.format("from %s where guid = ?1", className);
                    long count = genericDao.count(jpql, new Object[]{guidEntity});
                    if (count > NOT_FOUND_COUNT) {
                        entityCount = count;
                        break;
                    }
                }
                //循环完了还是没有找到
                if (entityCount == NOT_FOUND_COUNT) {
                    JSONObject jsonObject = new JSONObject();
                    Field guidField = BeanUtil.getField(associationClass, "guid");
                    String guid = (String) guidField.get(relationRecord);
                    jsonObject.put("数据错误类型", String.format("关系表%s对应的实体表[%s]中没有数据", associationClass.getSimpleName(), JSON.toJSONString(entityClassNames)));
                    jsonObject.put("实体类", associationClass.getSimpleName());
                    jsonObject.put("实体标识", guid);
                    return jsonObject;
                }
            }
        }catch(IllegalAccessException e){
            logger.error("检查关联关系数据出现错误,访问的实体[{}]中属性[{}]出现错误,数据为[{}],所以将会跳过对它的数据检查",
                    associationClass.getSimpleName(), relationField, JSON.toJSONString(relationRecord));
        }
        return null;
    }
}
