/*
 * Integration tests that start the whole application against an embedded test database and call
 * the /misc endpoints through MockMvc. Before each test the user, password history, org and role
 * tables are emptied. Each test then seeds rows with plain SQL through JdbcTemplate, calls one
 * endpoint, and checks the response together with the rows left afterwards. Table and column names
 * are the snake_case forms of the entity classes and fields, such as user_entity.login_pwd.
 */
package com.melnelor.dasc.misc.web;

import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.jdbc.JdbcTestUtils;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
@AutoConfigureTestDatabase
class MiscControllerTest {

    /**
     * Legacy login password with no algorithm marker; the conversion test expects it to end up as
     * "{MD5}" plus MD5_SECRET.
     */
    private static final String AES_SECRET = "fL+0fkuoQJ27cxiMCm+D7F==";
    /**
     * Bare hex digest that the tests expect after setting the password "secret" through
     * initUserPwd.
     */
    private static final String MD5_SECRET = "5eb65d433a752f20d1da4eb86c784c8a";

    @Autowired
    MockMvc mockMvc;
    @Autowired
    JdbcTemplate jdbcTemplate;

    /**
     * Runs before every test so that rows seeded by one test cannot change another test's expected
     * lists or counts.
     */
    @BeforeEach
    void clean() {
        JdbcTestUtils.deleteFromTables(jdbcTemplate, "user_entity", "pwd_history_entity", "org_entity",
                "org_user_entity", "role_entity", "role_member_entity");
    }

    /**
     * Sets userName to the upper-cased guid and sign_pwd to 'sign', so messages such as "A2(a2)"
     * and an untouched sign password can be asserted.
     */
    void insertUser(String guid, String loginPwd, int status) {
        jdbcTemplate.update("insert into user_entity (guid, user_name, login_name, login_pwd, sign_pwd, status)"
                + " values (?, ?, ?, ?, 'sign', ?)", guid, guid.toUpperCase(), guid, loginPwd, status);
    }

    /**
     * The column and table names are concatenated into the SQL, so they must be literal names,
     * while the guid is bound as a parameter. Throws if no row matches.
     */
    String column(String column, String table, String guid) {
        return jdbcTemplate.queryForObject("select " + column + " from " + table + " where guid = ?", String.class, guid);
    }

    @Test
    void getVersionGivesThePomVersion() throws Exception {
        // Relies on the project.version system property being set when the tests run.
        mockMvc.perform(get("/misc/getVersion"))
                .andExpect(content().string(System.getProperty("project.version")));
    }

    @Test
    void inspectErrorDataReportsSelfParentsNullSidesAndMissingTargets() throws Exception {
        // o1 is its own parent, ou1 has a null user_guid, ou2 points at a missing user and ou3 is
        // valid. rm1's member r2 is a role, while rm2's member matches neither a role nor a user.
        // So exactly o1, ou1, ou2 and rm2 are expected, in that order.
        insertUser("u1", "x", 1);
        jdbcTemplate.update("insert into org_entity (guid, parent_guid) values ('o1', 'o1'), ('o2', null)");
        jdbcTemplate.update("insert into role_entity (guid, parent_guid) values ('r1', null), ('r2', 'r1')");
        jdbcTemplate.update("insert into org_user_entity (guid, user_guid, org_guid)"
                + " values ('ou1', null, 'o2'), ('ou2', 'ghost', 'o2'), ('ou3', 'u1', 'o2')");
        jdbcTemplate.update("insert into role_member_entity (guid, role_guid, member_guid)"
                + " values ('rm1', 'r1', 'r2'), ('rm2', 'r1', 'nobody')");

        mockMvc.perform(get("/misc/inspectErrorData"))
                .andExpect(jsonPath("$[*]['实体标识']", contains("o1", "ou1", "ou2", "rm2")))
                .andExpect(jsonPath("$[0]['数据错误类型']").value("树形数据的parentGuid=guid"))
                .andExpect(jsonPath("$[1]['数据错误类型']").value("关联关系表中关联数据为空"))
                .andExpect(jsonPath("$[2]['数据错误类型']").value("关系表OrgUserEntity对应的实体表[[\"UserEntity\"]]中没有数据"))
                .andExpect(jsonPath("$[3]['数据错误类型']")
                        .value("关系表RoleMemberEntity对应的实体表[[\"RoleEntity\",\"UserEntity\"]]中没有数据"));
    }

    @Test
    void initUserPwdResetsNormalUsersAndRefusesBlank() throws Exception {
        // u2 has status 0, so it is expected to keep 'old' after the reset.
        insertUser("u1", "old", 1);
        insertUser("u2", "old", 0);

        mockMvc.perform(post("/misc/initUserPwd").param("pwd", "secret")).andExpect(status().isOk());
        assertEquals("{MD5}" + MD5_SECRET, column("login_pwd", "user_entity", "u1"));
        assertEquals("{MD5}" + MD5_SECRET, column("sign_pwd", "user_entity", "u1"));
        assertEquals("old", column("login_pwd", "user_entity", "u2"));

        // A blank password must be refused with 400 and leave u1's earlier reset in place.
        mockMvc.perform(post("/misc/initUserPwd").param("pwd", " ")).andExpect(status().isBadRequest());
        assertEquals("{MD5}" + MD5_SECRET, column("login_pwd", "user_entity", "u1"));
    }

    @Test
    void batchConvertAESPwdConvertsUsersAndHistory() throws Exception {
        // a1 holds the legacy ciphertext, a2 a value that cannot be converted, a3 one already in
        // {MD5} form, and h1 a history row holding the ciphertext.
        insertUser("a1", AES_SECRET, 1);
        insertUser("a2", "plain-old", 1);
        insertUser("a3", "{MD5}" + MD5_SECRET, 1);
        jdbcTemplate.update("insert into pwd_history_entity (guid, pwd) values ('h1', ?)", AES_SECRET);

        // The expected response is the strings "2" and "1" followed by a message naming only
        // A2(a2), so a3 does not count as a failure.
        mockMvc.perform(post("/misc/batchConvertAESPwd"))
                .andExpect(jsonPath("$").value(contains("2", "1", "用户:A2(a2)的密码转换异常请管理员查看；<br>")));
        assertEquals("{MD5}" + MD5_SECRET, column("login_pwd", "user_entity", "a1"));
        // The bare digest is expected in reserved_str1 too, while sign_pwd keeps its seeded 'sign'
        // value.
        assertEquals(MD5_SECRET, column("reserved_str1", "user_entity", "a1"));
        assertEquals("sign", column("sign_pwd", "user_entity", "a1"));
        assertEquals("plain-old", column("login_pwd", "user_entity", "a2"));
        assertEquals("{MD5}" + MD5_SECRET, column("pwd", "pwd_history_entity", "h1"));
    }

    @Test
    void checkUserPwdWithoutChangeListsUnconvertedUsersInReverse() throws Exception {
        // c1 is already in {MD5} form, while c2 and c3 are not, and c3 counts even with status 0.
        // The expected string lists c3 before c2, the reverse of insertion order.
        insertUser("c1", "{MD5}" + MD5_SECRET, 1);
        insertUser("c2", AES_SECRET, 1);
        insertUser("c3", "plain-old", 0);

        mockMvc.perform(get("/misc/checkUserPwdWithoutChange"))
                .andExpect(content().string("用户：C3(c3),密码异常请管理管注意<br>用户：C2(c2),密码异常请管理管注意<br>"));
    }
}
