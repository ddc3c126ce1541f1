/*
 * Holds int view-id constants: a long run of lettered fields followed by a run of descriptively
 * named ones, with no code or mutable state, so the values themselves are the whole contract. Each
 * field is a static final int with a literal initializer, which makes it a compile-time constant
 * that javac copies into every class that reads it; a changed value reaches those classes only
 * when they are recompiled. For each suffix in turn (none, then digits 0 through 6), the
 * lower-letter fields come first and the capital-letter fields follow. Read in that order, the
 * lettered fields rise strictly from 2131361821 to 2131362938. The named block then continues by
 * ones from 2131362939 to 2131363030, so no two fields share a value.
 */
package de.valvidex.render;

// View resource ids.
public final class ViewIds {

    /**
     * The capital single-letter run rises with the alphabet, from 2131361981 here to 2131362032 at
     * viewIdZ, but not in steps of one: viewIdA to viewIdB already jumps by 6. A value therefore
     * cannot be worked out from its place in the list, so read each literal.
     */
    public static final int viewIdA = 2131361981;

    public static final int viewIdB = 2131361987;

    public static final int viewIdC = 2131361988;

    public static final int viewIdD = 2131361989;

    public static final int viewIdE = 2131361990;

    public static final int viewIdF = 2131361991;

    public static final int viewIdG = 2131361996;

    public static final int viewIdH = 2131361997;

    public static final int viewIdI = 2131361998;

    public static final int viewIdJ = 2131361999;

    public static final int viewIdK = 2131362000;

    public static final int viewIdL = 2131362001;

    public static final int viewIdM = 2131362002;

    public static final int viewIdN = 2131362003;

    public static final int viewIdO = 2131362007;

    public static final int viewIdP = 2131362008;

    public static final int viewIdQ = 2131362009;

    public static final int viewIdR = 2131362010;

    public static final int viewIdS = 2131362011;

    public static final int viewIdT = 2131362012;

    public static final int viewIdU = 2131362015;

    public static final int viewIdV = 2131362016;

    public static final int viewIdW = 2131362022;

    public static final int viewIdX = 2131362023;

    public static final int viewIdY = 2131362031;

    public static final int viewIdZ = 2131362032;

    /**
     * Although declared after viewIdZ, this lower-letter run holds the smaller values: 2131361821
     * here up to 2131361980 at viewIdLowerZ, one below viewIdA. Sorting by value puts the whole
     * run ahead of the capital run.
     */
    public static final int viewIdLowerA = 2131361821;

    public static final int viewIdLowerB = 2131361877;

    public static final int viewIdLowerC = 2131361879;

    public static final int viewIdLowerD = 2131361897;

    public static final int viewIdLowerE = 2131361898;

    public static final int viewIdLowerF = 2131361900;

    public static final int viewIdLowerG = 2131361901;

    public static final int viewIdLowerH = 2131361902;

    public static final int viewIdLowerI = 2131361903;

    public static final int viewIdLowerJ = 2131361919;

    public static final int viewIdLowerK = 2131361920;

    public static final int viewIdLowerL = 2131361921;

    public static final int viewIdLowerM = 2131361922;

    public static final int viewIdLowerN = 2131361923;

    public static final int viewIdLowerO = 2131361924;

    public static final int viewIdLowerP = 2131361929;

    public static final int viewIdLowerQ = 2131361940;

    public static final int viewIdLowerR = 2131361946;

    public static final int viewIdLowerS = 2131361947;

    public static final int viewIdLowerT = 2131361948;

    public static final int viewIdLowerU = 2131361949;

    public static final int viewIdLowerV = 2131361950;

    public static final int viewIdLowerW = 2131361970;

    public static final int viewIdLowerX = 2131361971;

    public static final int viewIdLowerY = 2131361973;

    public static final int viewIdLowerZ = 2131361980;

    /**
     * From here the fields come in rows named by a letter and a digit, and within a row the value
     * rises with the digit, from viewIdA0 at 2131362106 to viewIdA5 at 2131362882. Each digit
     * forms a column whose values rise with the letter. The capital digit-0 column (2131362106 to
     * 2131362199) lies above the lower digit-0 column that ends at 2131362095, and below the lower
     * digit-1 column that starts at 2131362204.
     */
    public static final int viewIdA0 = 2131362106;

    public static final int viewIdA1 = 2131362264;

    public static final int viewIdA2 = 2131362339;

    public static final int viewIdA3 = 2131362542;

    public static final int viewIdA4 = 2131362721;

    public static final int viewIdA5 = 2131362882;

    public static final int viewIdB0 = 2131362112;

    public static final int viewIdB1 = 2131362265;

    public static final int viewIdB2 = 2131362340;

    public static final int viewIdB3 = 2131362543;

    public static final int viewIdB4 = 2131362722;

    public static final int viewIdB5 = 2131362889;

    public static final int viewIdC0 = 2131362113;

    public static final int viewIdC1 = 2131362266;

    public static final int viewIdC2 = 2131362346;

    public static final int viewIdC3 = 2131362546;

    public static final int viewIdC4 = 2131362723;

    public static final int viewIdC5 = 2131362896;

    public static final int viewIdD0 = 2131362114;

    public static final int viewIdD1 = 2131362267;

    public static final int viewIdD2 = 2131362365;

    public static final int viewIdD3 = 2131362548;

    public static final int viewIdD4 = 2131362724;

    /**
     * This field takes the place viewIdD5 would hold in the letter-digit pattern, and no viewIdD5
     * field exists. Its value 2131362900 falls between viewIdC5 (2131362896) and viewIdE5
     * (2131362912), in step with the capital digit-5 column.
     */
    public static final int webView = 2131362900;

    public static final int viewIdE0 = 2131362124;

    public static final int viewIdE1 = 2131362270;

    public static final int viewIdE2 = 2131362376;

    public static final int viewIdE3 = 2131362549;

    public static final int viewIdE4 = 2131362726;

    public static final int viewIdE5 = 2131362912;

    public static final int viewIdF0 = 2131362125;

    public static final int viewIdF1 = 2131362271;

    public static final int viewIdF2 = 2131362377;

    public static final int viewIdF3 = 2131362550;

    public static final int viewIdF4 = 2131362727;

    /**
     * This field takes the viewIdF5 place, which has no field of that name. Its value 2131362913
     * sits between viewIdE5 (2131362912) and viewIdG5 (2131362914).
     */
    public static final int ratingRateButton = 2131362913;

    public static final int viewIdG0 = 2131362140;

    public static final int viewIdG1 = 2131362272;

    public static final int viewIdG2 = 2131362378;

    public static final int viewIdG3 = 2131362551;

    public static final int viewIdG4 = 2131362728;

    public static final int viewIdG5 = 2131362914;

    public static final int viewIdH0 = 2131362150;

    public static final int viewIdH1 = 2131362273;

    public static final int viewIdH2 = 2131362379;

    public static final int viewIdH3 = 2131362552;

    public static final int viewIdH4 = 2131362729;

    public static final int viewIdH5 = 2131362915;

    public static final int viewIdI0 = 2131362158;

    public static final int viewIdI1 = 2131362274;

    public static final int viewIdI2 = 2131362385;

    public static final int viewIdI3 = 2131362555;

    public static final int viewIdI4 = 2131362730;

    public static final int viewIdI5 = 2131362916;

    public static final int viewIdJ0 = 2131362160;

    public static final int viewIdJ1 = 2131362276;

    public static final int viewIdJ2 = 2131362386;

    public static final int viewIdJ3 = 2131362556;

    public static final int viewIdJ4 = 2131362737;

    public static final int viewIdJ5 = 2131362917;

    public static final int viewIdK0 = 2131362161;

    public static final int viewIdK1 = 2131362277;

    public static final int viewIdK2 = 2131362387;

    public static final int viewIdK3 = 2131362557;

    public static final int viewIdK4 = 2131362738;

    public static final int viewIdK5 = 2131362918;

    public static final int viewIdL0 = 2131362162;

    public static final int viewIdL1 = 2131362278;

    public static final int viewIdL2 = 2131362388;

    public static final int viewIdL3 = 2131362558;

    public static final int viewIdL4 = 2131362739;

    public static final int viewIdL5 = 2131362919;

    public static final int viewIdM0 = 2131362163;

    public static final int viewIdM1 = 2131362279;

    public static final int viewIdM2 = 2131362390;

    public static final int viewIdM3 = 2131362562;

    public static final int viewIdM4 = 2131362771;

    public static final int viewIdM5 = 2131362921;

    public static final int viewIdN0 = 2131362164;

    public static final int viewIdN1 = 2131362280;

    public static final int viewIdN2 = 2131362391;

    public static final int viewIdN3 = 2131362563;

    public static final int viewIdN4 = 2131362772;

    public static final int viewIdN5 = 2131362922;

    public static final int viewIdO0 = 2131362166;

    public static final int viewIdO1 = 2131362281;

    public static final int viewIdO2 = 2131362392;

    public static final int viewIdO3 = 2131362564;

    public static final int viewIdO4 = 2131362773;

    public static final int viewIdO5 = 2131362923;

    public static final int viewIdP0 = 2131362167;

    public static final int viewIdP1 = 2131362282;

    public static final int viewIdP2 = 2131362393;

    public static final int viewIdP3 = 2131362565;

    public static final int viewIdP4 = 2131362774;

    public static final int viewIdP5 = 2131362924;

    public static final int viewIdQ0 = 2131362169;

    public static final int viewIdQ1 = 2131362283;

    public static final int viewIdQ2 = 2131362394;

    public static final int viewIdQ3 = 2131362566;

    public static final int viewIdQ4 = 2131362775;

    public static final int viewIdQ5 = 2131362925;

    /**
     * This field takes the viewIdR0 place, so no viewIdR0 exists. Its value 2131362183 lies
     * between viewIdQ0 (2131362169) and viewIdS0 (2131362184), keeping the digit-0 column rising.
     */
    public static final int finishButton = 2131362183;

    public static final int viewIdR1 = 2131362284;

    public static final int viewIdR2 = 2131362395;

    public static final int viewIdR3 = 2131362567;

    public static final int viewIdR4 = 2131362776;

    public static final int viewIdR5 = 2131362926;

    public static final int viewIdS0 = 2131362184;

    public static final int viewIdS1 = 2131362285;

    public static final int viewIdS2 = 2131362396;

    public static final int viewIdS3 = 2131362568;

    public static final int viewIdS4 = 2131362777;

    public static final int viewIdS5 = 2131362927;

    /**
     * The finish fields fill the T, U and V slots. finishAnimation (2131362185), finishTitle
     * (2131362186) and finishSubtitle (2131362188) continue the capital digit-0 column after
     * viewIdS0. finishFooter (2131362286) and finishDetail (2131362287) fill the digit-1 column
     * between viewIdS1 and viewIdV1. No viewIdT0, viewIdT1, viewIdU0, viewIdU1 or viewIdV0 exists.
     */
    public static final int finishAnimation = 2131362185;

    public static final int finishFooter = 2131362286;

    public static final int viewIdT2 = 2131362397;

    public static final int viewIdT3 = 2131362569;

    public static final int viewIdT4 = 2131362778;

    public static final int viewIdT5 = 2131362928;

    public static final int finishTitle = 2131362186;

    public static final int finishDetail = 2131362287;

    public static final int viewIdU2 = 2131362422;

    public static final int viewIdU3 = 2131362570;

    public static final int viewIdU4 = 2131362780;

    public static final int viewIdU5 = 2131362929;

    public static final int finishSubtitle = 2131362188;

    public static final int viewIdV1 = 2131362288;

    public static final int viewIdV2 = 2131362423;

    public static final int viewIdV3 = 2131362571;

    public static final int viewIdV4 = 2131362781;

    public static final int viewIdV5 = 2131362930;

    public static final int viewIdW0 = 2131362196;

    /**
     * This field takes the viewIdW1 place. Its value 2131362289 sits between viewIdV1 (2131362288)
     * and viewIdX1 (2131362290).
     */
    public static final int webViewCloseButton = 2131362289;

    public static final int viewIdW2 = 2131362424;

    public static final int viewIdW3 = 2131362572;

    public static final int viewIdW4 = 2131362782;

    public static final int viewIdW5 = 2131362931;

    public static final int viewIdX0 = 2131362197;

    public static final int viewIdX1 = 2131362290;

    public static final int viewIdX2 = 2131362425;

    public static final int viewIdX3 = 2131362573;

    public static final int viewIdX4 = 2131362784;

    public static final int viewIdX5 = 2131362932;

    public static final int viewIdY0 = 2131362198;

    public static final int viewIdY1 = 2131362291;

    /**
     * This field takes the viewIdY2 place. Its value 2131362427 falls between viewIdX2
     * (2131362425) and viewIdZ2 (2131362431).
     */
    public static final int ratingSubtitle = 2131362427;

    public static final int viewIdY3 = 2131362574;

    public static final int viewIdY4 = 2131362788;

    public static final int viewIdY5 = 2131362933;

    public static final int viewIdZ0 = 2131362199;

    /**
     * This field takes the viewIdZ1 place and closes the capital digit-1 column at 2131362292. The
     * next value up, 2131362293, belongs to viewIdLowerA2.
     */
    public static final int webViewLoadingLayout = 2131362292;

    public static final int viewIdZ2 = 2131362431;

    public static final int viewIdZ3 = 2131362648;

    public static final int viewIdZ4 = 2131362806;

    public static final int viewIdZ5 = 2131362934;

    /**
     * The lower-letter rows repeat the capital pattern, with one difference: rows A to D run to
     * digit 6, and the other rows stop at digit 5. For each digit, the lower column sits just
     * below the capital column. For example, viewIdLowerZ0 is 2131362095 and viewIdA0 is
     * 2131362106; viewIdLowerZ5 is 2131362880 and viewIdA5 is 2131362882.
     */
    public static final int viewIdLowerA0 = 2131362040;

    public static final int viewIdLowerA1 = 2131362204;

    public static final int viewIdLowerA2 = 2131362293;

    public static final int viewIdLowerA3 = 2131362435;

    public static final int viewIdLowerA4 = 2131362649;

    public static final int viewIdLowerA5 = 2131362807;

    /**
     * The digit-6 column has only four fields, viewIdLowerA6 to viewIdLowerD6, at 2131362935 to
     * 2131362938. They start right after viewIdZ5 (2131362934), and viewIdLowerD6 holds the
     * largest lettered value.
     */
    public static final int viewIdLowerA6 = 2131362935;

    public static final int viewIdLowerB0 = 2131362041;

    public static final int viewIdLowerB1 = 2131362205;

    /**
     * This field takes the viewIdLowerB2 place. Its value 2131362300 lies between viewIdLowerA2
     * (2131362293) and viewIdLowerC2 (2131362305).
     */
    public static final int webViewLoadingAnimation = 2131362300;

    public static final int viewIdLowerB3 = 2131362470;

    public static final int viewIdLowerB4 = 2131362650;

    public static final int viewIdLowerB5 = 2131362808;

    public static final int viewIdLowerB6 = 2131362936;

    public static final int viewIdLowerC0 = 2131362042;

    public static final int viewIdLowerC1 = 2131362212;

    public static final int viewIdLowerC2 = 2131362305;

    public static final int viewIdLowerC3 = 2131362471;

    public static final int viewIdLowerC4 = 2131362652;

    public static final int viewIdLowerC5 = 2131362820;

    public static final int viewIdLowerC6 = 2131362937;

    public static final int viewIdLowerD0 = 2131362044;

    public static final int viewIdLowerD1 = 2131362213;

    public static final int viewIdLowerD2 = 2131362307;

    public static final int viewIdLowerD3 = 2131362482;

    public static final int viewIdLowerD4 = 2131362653;

    public static final int viewIdLowerD5 = 2131362822;

    public static final int viewIdLowerD6 = 2131362938;

    public static final int viewIdLowerE0 = 2131362045;

    public static final int viewIdLowerE1 = 2131362215;

    public static final int viewIdLowerE2 = 2131362310;

    public static final int viewIdLowerE3 = 2131362483;

    public static final int viewIdLowerE4 = 2131362654;

    public static final int viewIdLowerE5 = 2131362832;

    public static final int viewIdLowerF0 = 2131362046;

    public static final int viewIdLowerF1 = 2131362221;

    public static final int viewIdLowerF2 = 2131362316;

    public static final int viewIdLowerF3 = 2131362484;

    public static final int viewIdLowerF4 = 2131362655;

    public static final int viewIdLowerF5 = 2131362834;

    public static final int viewIdLowerG0 = 2131362047;

    public static final int viewIdLowerG1 = 2131362226;

    public static final int viewIdLowerG2 = 2131362317;

    public static final int viewIdLowerG3 = 2131362485;

    public static final int viewIdLowerG4 = 2131362656;

    public static final int viewIdLowerG5 = 2131362836;

    public static final int viewIdLowerH0 = 2131362048;

    public static final int viewIdLowerH1 = 2131362229;

    public static final int viewIdLowerH2 = 2131362318;

    public static final int viewIdLowerH3 = 2131362486;

    public static final int viewIdLowerH4 = 2131362657;

    public static final int viewIdLowerH5 = 2131362837;

    public static final int viewIdLowerI0 = 2131362056;

    public static final int viewIdLowerI1 = 2131362230;

    public static final int viewIdLowerI2 = 2131362320;

    /**
     * This field takes the viewIdLowerI3 place. Its value 2131362489 sits between viewIdLowerH3
     * (2131362486) and viewIdLowerJ3 (2131362496).
     */
    public static final int ratingDismissButton = 2131362489;

    public static final int viewIdLowerI4 = 2131362658;

    public static final int viewIdLowerI5 = 2131362839;

    public static final int viewIdLowerJ0 = 2131362061;

    public static final int viewIdLowerJ1 = 2131362231;

    public static final int viewIdLowerJ2 = 2131362321;

    public static final int viewIdLowerJ3 = 2131362496;

    public static final int viewIdLowerJ4 = 2131362659;

    /**
     * This field takes the viewIdLowerJ5 place. Its value 2131362840 sits between viewIdLowerI5
     * (2131362839) and viewIdLowerK5 (2131362849).
     */
    public static final int ratingTitle = 2131362840;

    public static final int viewIdLowerK0 = 2131362062;

    public static final int viewIdLowerK1 = 2131362232;

    public static final int viewIdLowerK2 = 2131362322;

    public static final int viewIdLowerK3 = 2131362498;

    public static final int viewIdLowerK4 = 2131362662;

    public static final int viewIdLowerK5 = 2131362849;

    public static final int viewIdLowerL0 = 2131362063;

    public static final int viewIdLowerL1 = 2131362233;

    public static final int viewIdLowerL2 = 2131362323;

    public static final int viewIdLowerL3 = 2131362499;

    public static final int viewIdLowerL4 = 2131362663;

    public static final int viewIdLowerL5 = 2131362856;

    public static final int viewIdLowerM0 = 2131362066;

    public static final int viewIdLowerM1 = 2131362234;

    public static final int viewIdLowerM2 = 2131362324;

    public static final int viewIdLowerM3 = 2131362500;

    public static final int viewIdLowerM4 = 2131362664;

    public static final int viewIdLowerM5 = 2131362857;

    public static final int viewIdLowerN0 = 2131362067;

    public static final int viewIdLowerN1 = 2131362235;

    public static final int viewIdLowerN2 = 2131362325;

    public static final int viewIdLowerN3 = 2131362503;

    public static final int viewIdLowerN4 = 2131362665;

    public static final int viewIdLowerN5 = 2131362862;

    public static final int viewIdLowerO0 = 2131362068;

    public static final int viewIdLowerO1 = 2131362236;

    public static final int viewIdLowerO2 = 2131362326;

    public static final int viewIdLowerO3 = 2131362505;

    public static final int viewIdLowerO4 = 2131362684;

    public static final int viewIdLowerO5 = 2131362863;

    public static final int viewIdLowerP0 = 2131362069;

    public static final int viewIdLowerP1 = 2131362237;

    public static final int viewIdLowerP2 = 2131362327;

    public static final int viewIdLowerP3 = 2131362506;

    public static final int viewIdLowerP4 = 2131362687;

    public static final int viewIdLowerP5 = 2131362867;

    public static final int viewIdLowerQ0 = 2131362070;

    public static final int viewIdLowerQ1 = 2131362238;

    public static final int viewIdLowerQ2 = 2131362328;

    public static final int viewIdLowerQ3 = 2131362508;

    public static final int viewIdLowerQ4 = 2131362688;

    /**
     * This field and feedbackMessage take the viewIdLowerQ5 and viewIdLowerR5 places. Their values
     * are 2131362868 and 2131362871, between viewIdLowerP5 (2131362867) and viewIdLowerS5
     * (2131362872).
     */
    public static final int feedbackBottomLayout = 2131362868;

    public static final int viewIdLowerR0 = 2131362075;

    public static final int viewIdLowerR1 = 2131362239;

    public static final int viewIdLowerR2 = 2131362330;

    public static final int viewIdLowerR3 = 2131362514;

    public static final int viewIdLowerR4 = 2131362689;

    public static final int feedbackMessage = 2131362871;

    public static final int viewIdLowerS0 = 2131362078;

    public static final int viewIdLowerS1 = 2131362242;

    public static final int viewIdLowerS2 = 2131362331;

    public static final int viewIdLowerS3 = 2131362516;

    public static final int viewIdLowerS4 = 2131362690;

    public static final int viewIdLowerS5 = 2131362872;

    public static final int viewIdLowerT0 = 2131362082;

    public static final int viewIdLowerT1 = 2131362243;

    public static final int viewIdLowerT2 = 2131362332;

    public static final int viewIdLowerT3 = 2131362518;

    public static final int viewIdLowerT4 = 2131362696;

    /**
     * This field and feedbackTitle take the viewIdLowerT5 and viewIdLowerU5 places. Their values
     * are 2131362873 and 2131362874, directly above viewIdLowerS5 and directly below viewIdLowerV5
     * (2131362875).
     */
    public static final int feedbackContentLayout = 2131362873;

    public static final int viewIdLowerU0 = 2131362086;

    public static final int viewIdLowerU1 = 2131362244;

    public static final int viewIdLowerU2 = 2131362333;

    public static final int viewIdLowerU3 = 2131362524;

    public static final int viewIdLowerU4 = 2131362707;

    public static final int feedbackTitle = 2131362874;

    public static final int viewIdLowerV0 = 2131362087;

    public static final int viewIdLowerV1 = 2131362245;

    public static final int viewIdLowerV2 = 2131362334;

    public static final int viewIdLowerV3 = 2131362525;

    public static final int viewIdLowerV4 = 2131362713;

    public static final int viewIdLowerV5 = 2131362875;

    public static final int viewIdLowerW0 = 2131362090;

    public static final int viewIdLowerW1 = 2131362248;

    public static final int viewIdLowerW2 = 2131362335;

    public static final int viewIdLowerW3 = 2131362535;

    public static final int viewIdLowerW4 = 2131362714;

    public static final int viewIdLowerW5 = 2131362876;

    public static final int viewIdLowerX0 = 2131362091;

    public static final int viewIdLowerX1 = 2131362256;

    public static final int viewIdLowerX2 = 2131362336;

    public static final int viewIdLowerX3 = 2131362536;

    public static final int viewIdLowerX4 = 2131362718;

    public static final int viewIdLowerX5 = 2131362877;

    public static final int viewIdLowerY0 = 2131362092;

    public static final int viewIdLowerY1 = 2131362257;

    public static final int viewIdLowerY2 = 2131362337;

    public static final int viewIdLowerY3 = 2131362537;

    public static final int viewIdLowerY4 = 2131362719;

    public static final int viewIdLowerY5 = 2131362878;

    public static final int viewIdLowerZ0 = 2131362095;

    public static final int viewIdLowerZ1 = 2131362263;

    public static final int viewIdLowerZ2 = 2131362338;

    public static final int viewIdLowerZ3 = 2131362538;

    public static final int viewIdLowerZ4 = 2131362720;

    public static final int viewIdLowerZ5 = 2131362880;

    /**
     * Ids of the views the screens look up by name. Like the members above, literal
     * constants pinned to their resources in res/values/public.xml.
     */
    public static final int alertButton = 2131362939;

    /**
     * The named block counts up by exactly one per field, in declaration order: alertButton is
     * 2131362939, one above viewIdLowerD6, and this field is 2131362940. Inserting a field in the
     * middle while keeping that step would force every later value to move.
     */
    public static final int alertMessage = 2131362940;

    public static final int alertTitle = 2131362941;

    public static final int arrowAnimation = 2131362942;

    public static final int bottom_guideline = 2131362943;

    public static final int bottom_layout = 2131362944;

    public static final int cancelText = 2131362945;

    /**
     * Because these are constant expressions, they can serve as case labels in a switch on a view
     * id. Java rejects duplicate labels there, and the distinct values here keep any set of them
     * legal together.
     */
    public static final int captureButton = 2131362946;

    public static final int card_border = 2131362947;

    public static final int card_overlay = 2131362948;

    public static final int certificateImage = 2131362949;

    public static final int checkmark_animation = 2131362950;

    public static final int close_button = 2131362951;

    /**
     * close_button (2131362951) and closeButton (2131362952) are separate ids, not spellings of
     * one id. A lookup with the wrong one finds a different view or none. The same holds for the
     * pairs instruction_animation/instructionAnimation, loading_animation/loadingAnimation,
     * message_text/messageText, primary_button/primaryButton, root_layout/rootLayout and
     * title_text/titleText.
     */
    public static final int closeButton = 2131362952;

    public static final int consentMessage = 2131362953;

    public static final int contentLayout = 2131362954;

    public static final int demoCardInputButton = 2131362955;

    public static final int demoResponseButton = 2131362956;

    public static final int detailsIncorrectButton = 2131362957;

    public static final int detection_text = 2131362958;

    public static final int eyesFocusAnimation = 2131362959;

    public static final int flash_light = 2131362960;

    public static final int fragmentContainer = 2131362961;

    public static final int frame_container = 2131362962;

    public static final int headerText = 2131362963;

    public static final int hint_text = 2131362964;

    public static final int hold_still_layout = 2131362965;

    public static final int hold_still_text = 2131362966;

    public static final int instruction_animation = 2131362967;

    /**
     * Differs from instruction_animation by one, 2131362968 against 2131362967, so the two cannot
     * be swapped.
     */
    public static final int instructionAnimation = 2131362968;

    public static final int livenessDot = 2131362969;

    public static final int loading_animation = 2131362970;

    /**
     * loadingAnimation is 2131362971 and loading_animation is 2131362970. loadingLayout follows at
     * 2131362972.
     */
    public static final int loadingAnimation = 2131362971;

    public static final int loadingLayout = 2131362972;

    public static final int message_text = 2131362973;

    /**
     * messageText (2131362974) and message_text (2131362973) are distinct values.
     */
    public static final int messageText = 2131362974;

    public static final int nameConfirmationHeader = 2131362975;

    public static final int nameConfirmationMessage = 2131362976;

    public static final int nameConfirmButton = 2131362977;

    public static final int nameConfirmingContainer = 2131362978;

    public static final int nameLabel = 2131362979;

    public static final int nameValue = 2131362980;

    public static final int popupText = 2131362981;

    public static final int previewImage = 2131362982;

    public static final int primary_button = 2131362983;

    /**
     * primaryButton is 2131362984, one above primary_button at 2131362983.
     */
    public static final int primaryButton = 2131362984;

    public static final int privacyCheckbox = 2131362985;

    public static final int privacyPolicyLink = 2131362986;

    public static final int proceedButton = 2131362987;

    public static final int progress_bar = 2131362988;

    public static final int root_layout = 2131362989;

    /**
     * rootLayout is 2131362990 and root_layout is 2131362989.
     */
    public static final int rootLayout = 2131362990;

    public static final int secondaryButton = 2131362991;

    public static final int selfieOverlay = 2131362992;

    public static final int startButton = 2131362993;

    public static final int status_text = 2131362994;

    public static final int stopSignAnimation = 2131362995;

    public static final int stopSignLayout = 2131362996;

    public static final int stopText = 2131362997;

    public static final int successAnimation = 2131362998;

    public static final int successLayout = 2131362999;

    public static final int successText = 2131363000;

    public static final int termsAgreementText = 2131363001;

    public static final int termsCancelButton = 2131363002;

    public static final int termsCheckBox = 2131363003;

    public static final int termsContainer = 2131363004;

    public static final int termsContinueButton = 2131363005;

    public static final int termsLink = 2131363006;

    public static final int termsTitle = 2131363007;

    public static final int title_text = 2131363008;

    /**
     * titleText (2131363009) and title_text (2131363008) are distinct ids.
     */
    public static final int titleText = 2131363009;

    public static final int top_guideline = 2131363010;

    public static final int videoCheckbox = 2131363011;

    public static final int videoConsentMessage = 2131363012;

    /**
     * wizardContainer at 2131363013 is followed without a gap by the dialog ids below.
     */
    public static final int wizardContainer = 2131363013;

    /**
     * The values keep rising by one past wizardContainer, so the alternative-method, cancel,
     * recording-unavailable and consent dialog fields occupy 2131363014 through 2131363027.
     */
    public static final int alternativeMethodCloseButton = 2131363014;

    public static final int alternativeMethodMessage = 2131363015;

    public static final int alternativeMethodTitle = 2131363016;

    public static final int cancelConfirmButton = 2131363017;

    public static final int cancelDialogMessage = 2131363018;

    public static final int cancelDialogTitle = 2131363019;

    public static final int cancelDismissButton = 2131363020;

    public static final int recordingUnavailableCloseButton = 2131363021;

    public static final int recordingUnavailableMessage = 2131363022;

    public static final int recordingUnavailableTitle = 2131363023;

    public static final int consentDialogMessage = 2131363024;

    public static final int consentDialogTitle = 2131363025;

    public static final int consentNoButton = 2131363026;

    public static final int consentYesButton = 2131363027;

    /**
     * tryAlternativeButton is 2131363028, continuing the run after consentYesButton (2131363027).
     */
    public static final int tryAlternativeButton = 2131363028;

    public static final int overlayView = 2131363029;

    /**
     * This field holds the largest value in the class, 2131363030, which closes a run of 92 named
     * fields. No constant here uses 2131363031.
     */
    public static final int previewView = 2131363030;
}
