/*
 * Serializable holder for one dimension's id, number, name, member tree model, sort order and
 * preset flag, with a no-argument constructor and setters for every field.
 */
package kd.epm.epbs.common.cache.model;

import java.io.Serializable;

public class Dimension implements Serializable {
    private static final long serialVersionUID = -3290820211595208979L;
    private Long id;

    private String number;

    private String name;

    private String memberTreemodel;

    /**
     * Neither constructor sets this, so it stays 0 until setSeq is called.
     */
    private int seq;//业务模型维度排序号

    /**
     * The no-argument constructor leaves this false; the five-argument constructor overwrites it
     * with the value passed in.
     */
    private boolean preset =false;
    
    public Dimension() {

    }

    /**
     * Sets every field except seq, which keeps its default of 0.
     */
    public Dimension(Long id, String number,String name,String memberTreemodel, boolean preset) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.memberTreemodel = memberTreemodel;
        this.preset = preset;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemberTreemodel() {
        return memberTreemodel;
    }

    public void setMemberTreemodel(String memberTreemodel) {
        this.memberTreemodel = memberTreemodel;
    }


    public boolean isPreset() {
        return preset;
    }

    public void setPreset(boolean preset) {
        this.preset = preset;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }
}
