package kd.epm.epbs.common.elasticsearch.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * An OLAP audit summary record bound for an Elasticsearch index. MQCommonPublisher sends the
 * index apart from the content, so it is left out of the JSON; apps add their own fields in
 * subclasses, which Jackson writes as they are.
 */
public class OlapAuditSummaryEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonIgnore
	private String esIndex;

	public OlapAuditSummaryEvent() {
	}

	public OlapAuditSummaryEvent(String esIndex) {
		this.esIndex = esIndex;
	}

	@JsonIgnore
	public String getEsIndex() {
		return esIndex;
	}

	public void setEsIndex(String esIndex) {
		this.esIndex = esIndex;
	}
}
