/*
 * Maps four fixed server host strings to the Domain values MAIN, PUBLIC, GROUP and CRM and back,
 * so a JID's server part can be stored as a Domain and turned back into a host string. Both
 * methods use the same four constants, which makes each mapping the inverse of the other. A new
 * domain needs a constant and a branch in both methods.
 */
package com.pingan.core.im.parser.convert;

import com.pingan.core.im.parser.protobuf.common.Domain;

public class DomainUtil {
    
    private static final String PINGAN_COM_CN = "im.example";
    
    private static final String PUBLICSERVICE_PINGAN_COM_CN = "publicservice.im.example";
    
    private static final String CONFERENCE_PINGAN_COM_CN = "conference.im.example";
    
    private static final String CRM_PINGAN_COM_CN = "crm.im.example";
    
    /**
     * Matching is exact and case-sensitive. Null or any other string throws
     * IllegalArgumentException; no default Domain is ever returned.
     */
    public static Domain getDomain(String domain) {
        Domain result;
        if (domain == null) {
            throw new IllegalArgumentException("jid is null");
        }
        if (PINGAN_COM_CN.equals(domain)) {
            result = Domain.MAIN;
        } else if (PUBLICSERVICE_PINGAN_COM_CN.equals(domain)) {
            result = Domain.PUBLIC;
        } else if (CONFERENCE_PINGAN_COM_CN.equals(domain)) {
            result = Domain.GROUP;
        } else if (CRM_PINGAN_COM_CN.equals(domain)) {
            result = Domain.CRM;
        } else {
            throw new IllegalArgumentException("unknown domain, " + domain);
        }
        return result;
    }
    
    static public String domainDesc(Domain domain) {
        String desc;
        if (domain == null) {
            throw new IllegalArgumentException("domain is null");
        }
        // Any Domain value other than these four reaches default and throws.
        switch (domain) {
        case MAIN:
            desc = PINGAN_COM_CN;
            break;
        case PUBLIC:
            desc = PUBLICSERVICE_PINGAN_COM_CN;
            break;
        case GROUP:
            desc = CONFERENCE_PINGAN_COM_CN;
            break;
        case CRM:
            desc = CRM_PINGAN_COM_CN;
            break;
        default:
            throw new IllegalArgumentException("unknown domain, " + domain);
        }
        return desc;
    }
}
