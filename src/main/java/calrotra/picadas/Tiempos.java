/*
 * Holds one timing record as thirteen Strings: ronda and tirada, stop and stop_r, reac, and par1
 * to par4, each par with an _r counterpart. Values are stored exactly as given, with no parsing or
 * checks. The fields are public, so code can read them directly or through the accessors, and both
 * paths reach the same value.
 */
package calrotra.picadas;

public class Tiempos {


    public String ronda_tie;
    public String tirada_tie;
    public String stop_tie;
    public String stop_r_tie;
    public String reac_tie;
    public String par1_tie;
    public String par2_tie;
    public String par3_tie;
    public String par4_tie;
    public String par1_r_tie;
    public String par2_r_tie;
    public String par3_r_tie;
    public String par4_r_tie;


    /**
     * The argument order differs from the accessor order: all four par values come before the four
     * par_r values. Since every parameter is a String, swapping two still compiles and silently
     * stores them in the wrong fields.
     */
    public Tiempos(String ronda_tie, String tirada_tie, String stop_tie, String stop_r_tie, String reac_tie,
                   String par1_tie, String par2_tie, String par3_tie, String par4_tie, String par1_r_tie,
                   String par2_r_tie, String par3_r_tie, String par4_r_tie) {

        this.ronda_tie = ronda_tie;
        this.tirada_tie = tirada_tie;
        this.stop_tie = stop_tie;
        this.stop_r_tie = stop_r_tie;
        this.reac_tie = reac_tie;
        this.par1_tie = par1_tie;
        this.par2_tie = par2_tie;
        this.par3_tie = par3_tie;
        this.par4_tie = par4_tie;
        this.par1_r_tie = par1_r_tie;
        this.par2_r_tie = par2_r_tie;
        this.par3_r_tie = par3_r_tie;
        this.par4_r_tie = par4_r_tie;

    }

    public String getRonda_tie() {
        return ronda_tie;
    }

    /**
     * Each setter replaces the value with no validation, so null and empty strings are stored as
     * given.
     */
    public void setRonda_tie(String ronda_tie) {
        this.ronda_tie = ronda_tie;
    }

    public String getTirada_tie() {
        return tirada_tie;
    }

    public void setTirada_tie(String tirada_tie) {
        this.tirada_tie = tirada_tie;
    }

    public String getStop_tie() {
        return stop_tie;
    }

    public void setStop_tie(String stop_tie) {
        this.stop_tie = stop_tie;
    }

    public String getStop_r_tie() {
        return stop_r_tie;
    }

    public void setStop_r_tie(String stop_r_tie) {
        this.stop_r_tie = stop_r_tie;
    }

    public String getReac_tie() {
        return reac_tie;
    }

    public void setReac_tie(String reac_tie) {
        this.reac_tie = reac_tie;
    }

    public String getPar1_tie() {
        return par1_tie;
    }

    public void setPar1_tie(String par1_tie) {
        this.par1_tie = par1_tie;
    }

    /**
     * The accessors pair each par with its par_r counterpart, unlike the constructor, which takes
     * all the par values first.
     */
    public String getPar1_r_tie() {
        return par1_r_tie;
    }

    public void setPar1_r_tie(String par1_r_tie) {
        this.par1_r_tie = par1_r_tie;
    }

    public String getPar2_tie() {
        return par2_tie;
    }

    public void setPar2_tie(String par2_tie) {
        this.par2_tie = par2_tie;
    }

    public String getPar2_r_tie() {
        return par2_r_tie;
    }

    public void setPar2_r_tie(String par2_r_tie) {
        this.par2_r_tie = par2_r_tie;
    }

    public String getPar3_tie() {
        return par3_tie;
    }

    public void setPar3_tie(String par3_tie) {
        this.par3_tie = par3_tie;
    }

    public String getPar3_r_tie() {
        return par3_r_tie;
    }

    public void setPar3_r_tie(String par3_r_tie) {
        this.par3_r_tie = par3_r_tie;
    }

    public String getPar4_tie() {
        return par4_tie;
    }

    public void setPar4_tie(String par4_tie) {
        this.par4_tie = par4_tie;
    }

    public String getPar4_r_tie() {
        return par4_r_tie;
    }

    public void setPar4_r_tie(String par4_r_tie) {
        this.par4_r_tie = par4_r_tie;
    }
}
