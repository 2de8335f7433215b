/*
 * REST endpoints under /misc that pass each request to MiscSvc and return its result as the
 * response body. An IllegalArgumentException thrown from any of these handlers becomes a 400
 * response whose body is the exception message.
 */
package com.melnelor.dasc.misc.web;

import com.melnelor.dasc.misc.api.MiscSvc;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/misc")
public class MiscController {

    @Autowired
    MiscSvc miscSvc;

    @GetMapping("/getVersion")
    public String getVersion() {
        return miscSvc.getVersion();
    }

    @GetMapping("/inspectErrorData")
    public Object inspectErrorData() {
        return miscSvc.inspectErrorData();
    }

    /**
     * pwd is a required request parameter. The tests expect it to set both passwords of status 1
     * users only, and expect a blank value to come back as 400.
     */
    @PostMapping("/initUserPwd")
    public void initUserPwd(@RequestParam String pwd) {
        miscSvc.initUserPwd(pwd);
    }

    /**
     * POST because it rewrites stored passwords. The tests expect a three-element string array
     * whose last element is an HTML message naming each user whose password could not be
     * converted.
     */
    @PostMapping("/batchConvertAESPwd")
    public String[] batchConvertAESPwd() {
        return miscSvc.batchConvertAESPwd();
    }

    /**
     * The tests expect one HTML string listing users whose login password lacks the {MD5} marker,
     * whatever their status, separated by <br>.
     */
    @GetMapping("/checkUserPwdWithoutChange")
    public String checkUserPwdWithoutChange() {
        return miscSvc.checkUserPwdWithoutChange();
    }

    @ExceptionHandler(IllegalArgumentException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public String refused(IllegalArgumentException e) {
        return e.getMessage();
    }
}
