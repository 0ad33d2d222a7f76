/*
 * Calls an open API on a linked tenant. It holds the link number and DatabaselinkInfo, builds
 * request headers once with a JSON content type and an access token obtained from the link's
 * account, user, app id and secret, and sends each request to the link's context URL followed by
 * "/kapi" and the API path.
 */
package kd.epm.epbs.common.util.epdm;

import java.util.HashMap;
import java.util.Map;

import kd.bos.openapi.common.result.CustomApiResult;
import kd.epm.epbs.common.openapi.AppOpenApiTokenHelper;
import kd.epm.epbs.common.util.StringUtils;

public class IscTenantInfo extends ITenantInfo<Map<String, Object>, CustomApiResult> {
    private String number;
    private DatabaselinkInfo linkInfo;
    /**
     * Stays null until the first getHeader call, then holds the same map for the life of the
     * instance, so the token is requested at most once per instance.
     */
    private Map<String, String> header = null;

    public IscTenantInfo setNumber(String number) {
        this.number = number;
        return this;
    }

    public String getNumber() {
        return this.number;
    }

    public IscTenantInfo setLinkInfo(DatabaselinkInfo linkInfo) {
        this.linkInfo = linkInfo;
        return this;
    }

    public DatabaselinkInfo getLinkInfo() {
        return this.linkInfo;
    }
    private String getAccesstoken() {
        // Without link info no token is requested and the header gets no accesstoken entry.
        if (getLinkInfo() != null) {
            return AppOpenApiTokenHelper.getLoginToken(getLinkInfo().getContextUrl(),
                    linkInfo.getAccountId(),
                    linkInfo.getUser(),
                    "", linkInfo.getAppId(), linkInfo.getAppSecret());
        }
        return null;
    }
    protected Map<String, String> getHeader() {
        if (this.header == null) {
            String accesstoken = getAccesstoken();
            this.header = new HashMap<>(2);
            this.header.put("Content-Type", "application/json; charset=UTF-8");

            // An empty token leaves only Content-Type, and that map is still kept, so later calls
            // do not retry for a token.
            if (StringUtils.isNotEmpty(accesstoken)) {
                this.header.put("accesstoken", accesstoken);
            }
        }
        return this.header;
    }

    @Override
    public CustomApiResult<Object> invoke(String apiUrl, Map<String, Object> requestData) {
        // Requires link info to be set; for a context URL U and path "/x/y" the request goes to U
        // + "/kapi/x/y".
        return AppOpenApiTokenHelper.invoke(getLinkInfo().getContextUrl() + "/kapi" + apiUrl, requestData, getHeader());
    }
}
