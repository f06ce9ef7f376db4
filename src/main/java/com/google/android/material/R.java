package com.google.android.material;

public final class R {
    public static final class anim {
        public static int a = 2130772009;
        public static int b = 2130772010;
        public static int c = 2130772011;
        public static int d = 2130772012;
    }

    public static final class animator {
        public static int a = 2130837535;
        public static int b = 2130837536;
        public static int c = 2130837537;
        public static int d = 2130837538;
        public static int e = 2130837540;
        public static int f = 2130837541;
        public static int g = 2130837542;
        public static int h = 2130837543;
    }

    public static final class attr {
        public static int a = 2130968650;
        public static int b = 2130968687;
        public static int c = 2130968724;
        public static int d = 2130968726;
        public static int e = 2130968802;
        public static int f = 2130968817;
        public static int g = 2130968857;
        public static int h = 2130968870;
        public static int i = 2130968871;
        public static int j = 2130968875;
        public static int k = 2130968876;
        public static int l = 2130968886;
        public static int m = 2130968888;
        public static int n = 2130968902;
        public static int o = 2130968909;
        public static int p = 2130968911;
        public static int q = 2130968992;
        public static int r = 2130969150;
        public static int s = 2130969156;
        public static int t = 2130969157;
        public static int u = 2130969158;
        public static int v = 2130969180;
        public static int w = 2130969290;
        public static int x = 2130969415;
        public static int y = 2130969452;
        public static int z = 2130969453;
        public static int A = 2130969646;
        public static int B = 2130969653;
        public static int C = 2130969654;
        public static int D = 2130969658;
        public static int E = 2130969668;
        public static int F = 2130969669;
        public static int G = 2130969676;
        public static int H = 2130969679;
        public static int I = 2130969689;
        public static int J = 2130969696;
        public static int K = 2130969697;
        public static int L = 2130969698;
        public static int M = 2130969729;
        public static int N = 2130969745;
        public static int O = 2130969746;
        public static int P = 2130969749;
        public static int Q = 2130969750;
        public static int R = 2130969752;
        public static int S = 2130969754;
        public static int T = 2130969755;
        public static int U = 2130969756;
        public static int V = 2130969760;
        public static int W = 2130969761;
        public static int X = 2130969762;
        public static int Y = 2130969764;
        public static int Z = 2130969768;
        public static int a0 = 2130969778;
        public static int b0 = 2130969784;
        public static int c0 = 2130969830;
        public static int d0 = 2130970005;
        public static int e0 = 2130970016;
        public static int f0 = 2130970078;
        public static int g0 = 2130970098;
        public static int h0 = 2130970099;
        public static int i0 = 2130970100;
        public static int j0 = 2130970139;
        public static int k0 = 2130970140;
        public static int l0 = 2130970141;
        public static int m0 = 2130970142;
        public static int n0 = 2130970143;
        public static int o0 = 2130970144;
        public static int p0 = 2130970145;
        public static int q0 = 2130970146;
        public static int r0 = 2130970208;
        public static int s0 = 2130970227;
        public static int t0 = 2130970254;
        public static int u0 = 2130970269;
        public static int v0 = 2130970288;
        public static int w0 = 2130970375;
        public static int x0 = 2130970411;
        public static int y0 = 2130970488;
    }

    public static final class bool {
    }

    public static final class color {
        public static int a = 2131099843;
        public static int b = 2131099847;
        public static int c = 2131099848;
        public static int d = 2131099849;
        public static int e = 2131099850;
        public static int f = 2131100842;
        public static int g = 2131100843;
        public static int h = 2131100844;
        public static int i = 2131100845;
        public static int j = 2131100846;
        public static int k = 2131100847;
        public static int l = 2131100848;
        public static int m = 2131100849;
        public static int n = 2131100850;
        public static int o = 2131100851;
        public static int p = 2131100852;
        public static int q = 2131100853;
        public static int r = 2131100854;
        public static int s = 2131100855;
        public static int t = 2131100856;
        public static int u = 2131100857;
        public static int v = 2131100858;
        public static int w = 2131100859;
        public static int x = 2131100860;
        public static int y = 2131100861;
        public static int z = 2131100862;
        public static int A = 2131100863;
        public static int B = 2131100864;
        public static int C = 2131100867;
        public static int D = 2131100868;
        public static int E = 2131100871;
        public static int F = 2131100872;
        public static int G = 2131100873;
        public static int H = 2131100874;
        public static int I = 2131100875;
        public static int J = 2131100876;
        public static int K = 2131100877;
        public static int L = 2131100878;
        public static int M = 2131100879;
        public static int N = 2131100880;
        public static int O = 2131100881;
        public static int P = 2131100882;
        public static int Q = 2131100883;
        public static int R = 2131100884;
        public static int S = 2131100885;
        public static int T = 2131100886;
        public static int U = 2131100887;
        public static int V = 2131100957;
        public static int W = 2131100999;
        public static int X = 2131101026;
        public static int Y = 2131101027;
        public static int Z = 2131101030;
    }

    public static final class dimen {
        public static int a = 2131165773;
        public static int b = 2131165774;
        public static int c = 2131165786;
        public static int d = 2131165796;
        public static int e = 2131165801;
        public static int f = 2131165805;
        public static int g = 2131165806;
        public static int h = 2131165811;
        public static int i = 2131165817;
        public static int j = 2131165826;
        public static int k = 2131165827;
        public static int l = 2131165830;
        public static int m = 2131165832;
        public static int n = 2131165833;
        public static int o = 2131166171;
        public static int p = 2131166172;
        public static int q = 2131166175;
        public static int r = 2131166176;
        public static int s = 2131166177;
        public static int t = 2131166180;
        public static int u = 2131166184;
        public static int v = 2131166186;
        public static int w = 2131166202;
        public static int x = 2131166237;
        public static int y = 2131166239;
        public static int z = 2131166241;
        public static int A = 2131166242;
        public static int B = 2131166448;
        public static int C = 2131166630;
        public static int D = 2131166637;
        public static int E = 2131166677;
        public static int F = 2131166678;
        public static int G = 2131166684;
        public static int H = 2131166698;
        public static int I = 2131166699;
        public static int J = 2131166700;
        public static int K = 2131166701;
        public static int L = 2131166702;
        public static int M = 2131166703;
        public static int N = 2131166775;
        public static int O = 2131166776;
        public static int P = 2131166777;
        public static int Q = 2131166783;
        public static int R = 2131166845;
        public static int S = 2131166850;
        public static int T = 2131166851;
        public static int U = 2131166852;
        public static int V = 2131166853;
        public static int W = 2131166854;
        public static int X = 2131166855;
        public static int Y = 2131166856;
        public static int Z = 2131166857;
        public static int a0 = 2131166858;
        public static int b0 = 2131166859;
        public static int c0 = 2131166883;
        public static int d0 = 2131166884;
        public static int e0 = 2131166907;
        public static int f0 = 2131166908;
        public static int g0 = 2131166909;
        public static int h0 = 2131166910;
        public static int i0 = 2131166912;
        public static int j0 = 2131166913;
        public static int k0 = 2131166915;
        public static int l0 = 2131166917;
        public static int m0 = 2131166918;
        public static int n0 = 2131166921;
        public static int o0 = 2131166953;
        public static int p0 = 2131166954;
        public static int q0 = 2131166956;
        public static int r0 = 2131166960;
        public static int s0 = 2131166961;
        public static int t0 = 2131166962;
        public static int u0 = 2131166973;
        public static int v0 = 2131166974;
        public static int w0 = 2131166975;
        public static int x0 = 2131166976;
        public static int y0 = 2131166977;
        public static int z0 = 2131166978;
        public static int A0 = 2131166999;
        public static int B0 = 2131167001;
        public static int C0 = 2131167019;
        public static int D0 = 2131167030;
        public static int E0 = 2131167032;
        public static int F0 = 2131167043;
        public static int G0 = 2131167064;
        public static int H0 = 2131167077;
        public static int I0 = 2131167083;
        public static int J0 = 2131167090;
        public static int K0 = 2131167091;
        public static int L0 = 2131167092;
        public static int M0 = 2131167093;
        public static int N0 = 2131167098;
        public static int O0 = 2131167103;
    }

    public static final class drawable {
        public static int a = 2131231326;
        public static int b = 2131231457;
        public static int c = 2131231496;
        public static int d = 2131231564;
        public static int e = 2131231566;
        public static int f = 2131231590;
        public static int g = 2131231591;
        public static int h = 2131231592;
        public static int i = 2131231601;
        public static int j = 2131231604;
        public static int k = 2131231610;
        public static int l = 2131231626;
    }

    public static final class id {
        public static int a = 2131362080;
        public static int b = 2131362218;
        public static int c = 2131362222;
        public static int d = 2131362262;
        public static int e = 2131362282;
        public static int f = 2131362400;
        public static int g = 2131362402;
        public static int h = 2131362403;
        public static int i = 2131362562;
        public static int j = 2131362635;
        public static int k = 2131362698;
        public static int l = 2131362803;
        public static int m = 2131362819;
        public static int n = 2131362820;
        public static int o = 2131362821;
        public static int p = 2131362822;
        public static int q = 2131362823;
        public static int r = 2131362824;
        public static int s = 2131362825;
        public static int t = 2131362826;
        public static int u = 2131362827;
        public static int v = 2131362828;
        public static int w = 2131362829;
        public static int x = 2131362831;
        public static int y = 2131362832;
        public static int z = 2131362834;
        public static int A = 2131362835;
        public static int B = 2131362836;
        public static int C = 2131362837;
        public static int D = 2131362864;
        public static int E = 2131362866;
        public static int F = 2131362867;
        public static int G = 2131362868;
        public static int H = 2131362869;
        public static int I = 2131362881;
        public static int J = 2131362882;
        public static int K = 2131362883;
        public static int L = 2131362884;
        public static int M = 2131362885;
        public static int N = 2131362888;
        public static int O = 2131362889;
        public static int P = 2131362890;
        public static int Q = 2131362891;
        public static int R = 2131362892;
        public static int S = 2131362895;
        public static int T = 2131362897;
        public static int U = 2131362898;
        public static int V = 2131362899;
        public static int W = 2131362900;
        public static int X = 2131362901;
        public static int Y = 2131362963;
        public static int Z = 2131362964;
        public static int a0 = 2131362965;
        public static int b0 = 2131362966;
        public static int c0 = 2131362967;
        public static int d0 = 2131362968;
        public static int e0 = 2131362969;
        public static int f0 = 2131362970;
        public static int g0 = 2131362972;
        public static int h0 = 2131363189;
        public static int i0 = 2131363230;
        public static int j0 = 2131363253;
        public static int k0 = 2131363256;
        public static int l0 = 2131363363;
        public static int m0 = 2131363364;
        public static int n0 = 2131363370;
        public static int o0 = 2131363371;
        public static int p0 = 2131363372;
        public static int q0 = 2131363373;
        public static int r0 = 2131363374;
        public static int s0 = 2131363375;
        public static int t0 = 2131363431;
        public static int u0 = 2131363450;
        public static int v0 = 2131363493;
    }

    public static final class integer {
        public static int a = 2131427330;
        public static int b = 2131427381;
        public static int c = 2131427393;
    }

    public static final class interpolator {
    }

    public static final class layout {
        public static int a = 2131558576;
        public static int b = 2131558577;
        public static int c = 2131558578;
        public static int d = 2131558579;
        public static int e = 2131558580;
        public static int f = 2131558581;
        public static int g = 2131558583;
        public static int h = 2131558585;
        public static int i = 2131558586;
        public static int j = 2131558588;
        public static int k = 2131558589;
        public static int l = 2131558590;
        public static int m = 2131558652;
        public static int n = 2131558653;
        public static int o = 2131558654;
        public static int p = 2131558660;
        public static int q = 2131558661;
        public static int r = 2131558662;
        public static int s = 2131558664;
        public static int t = 2131558665;
        public static int u = 2131558666;
        public static int v = 2131558667;
        public static int w = 2131558700;
        public static int x = 2131558701;
        public static int y = 2131558702;
        public static int z = 2131558704;
        public static int A = 2131558706;
        public static int B = 2131558709;
        public static int C = 2131558710;
        public static int D = 2131558711;
        public static int E = 2131558712;
        public static int F = 2131558713;
        public static int G = 2131558715;
        public static int H = 2131558716;
        public static int I = 2131558722;
        public static int J = 2131558723;
    }

    public static final class plurals {
        public static int a = 2131755010;
    }

    public static final class string {
        public static int a = 2131886167;
        public static int b = 2131886190;
        public static int c = 2131886191;
        public static int d = 2131886192;
        public static int e = 2131886195;
        public static int f = 2131886355;
        public static int g = 2131886365;
        public static int h = 2131887952;
        public static int i = 2131887956;
        public static int j = 2131888043;
        public static int k = 2131888044;
        public static int l = 2131888045;
        public static int m = 2131888046;
        public static int n = 2131888047;
        public static int o = 2131888053;
        public static int p = 2131888054;
        public static int q = 2131888055;
        public static int r = 2131888057;
        public static int s = 2131888058;
        public static int t = 2131888059;
        public static int u = 2131888062;
        public static int v = 2131888074;
        public static int w = 2131888075;
        public static int x = 2131888076;
        public static int y = 2131888085;
        public static int z = 2131888086;
        public static int A = 2131888087;
        public static int B = 2131888088;
        public static int C = 2131888089;
        public static int D = 2131888090;
        public static int E = 2131888093;
        public static int F = 2131888094;
        public static int G = 2131888095;
        public static int H = 2131888098;
        public static int I = 2131888100;
        public static int J = 2131888101;
        public static int K = 2131888102;
        public static int L = 2131888103;
        public static int M = 2131888104;
        public static int N = 2131888105;
        public static int O = 2131888106;
        public static int P = 2131888107;
        public static int Q = 2131888108;
        public static int R = 2131888109;
        public static int S = 2131888110;
        public static int T = 2131888111;
        public static int U = 2131888112;
        public static int V = 2131888114;
        public static int W = 2131888116;
        public static int X = 2131888120;
        public static int Y = 2131888121;
        public static int Z = 2131888122;
        public static int a0 = 2131888123;
        public static int b0 = 2131888124;
        public static int c0 = 2131888125;
        public static int d0 = 2131888126;
        public static int e0 = 2131888127;
        public static int f0 = 2131888128;
        public static int g0 = 2131888129;
        public static int h0 = 2131888180;
        public static int i0 = 2131888324;
    }

    public static final class style {
        public static int a = 2131951629;
        public static int b = 2131951630;
        public static int c = 2131951989;
        public static int d = 2131951992;
        public static int e = 2131952016;
        public static int f = 2131952134;
        public static int g = 2131952242;
        public static int h = 2131952252;
        public static int i = 2131952332;
        public static int j = 2131952545;
        public static int k = 2131952385;
        public static int l = 2131952418;
        public static int m = 2131952686;
        public static int n = 2131952688;
        public static int o = 2131952689;
        public static int p = 2131952690;
        public static int q = 2131952691;
        public static int r = 2131952694;
        public static int s = 2131952695;
        public static int t = 2131952696;
        public static int u = 2131952722;
        public static int v = 2131952770;
        public static int w = 2131952773;
        public static int x = 2131952806;
        public static int y = 2131952817;
        public static int z = 2131952819;
        public static int A = 2131952847;
        public static int B = 2131952867;
        public static int C = 2131952869;
        public static int D = 2131952872;
        public static int E = 2131952918;
        public static int F = 2131952919;
        public static int G = 2131952927;
        public static int H = 2131952939;
        public static int I = 2131952945;
        public static int J = 2131952941;
        public static int K = 2131952946;
        public static int L = 2131952951;
        public static int M = 2131952952;
        public static int N = 2131952953;
        public static int O = 2131952955;
        public static int P = 2131952958;
        public static int Q = 2131952959;
        public static int R = 2131952960;
        public static int S = 2131952984;
        public static int T = 2131952995;
        public static int U = 2131952996;
        public static int V = 2131952997;
        public static int W = 2131953017;
        public static int X = 2131953019;
        public static int Y = 2131953027;
        public static int Z = 2131953031;
    }

    public static final class styleable {
        public static int A = 10;
        public static int A0 = 4;
        public static int A1 = 2;
        public static int A2 = 8;
        public static int A3 = 16;
        public static int A5 = 3;
        public static int A6 = 11;
        public static int A7 = 33;
        public static int A8 = 7;
        public static int B = 11;
        public static int B0 = 5;
        public static int B2 = 9;
        public static int B3 = 17;
        public static int B5 = 4;
        public static int B6 = 12;
        public static int B7 = 34;
        public static int B8 = 8;
        public static int C = 12;
        public static int C0 = 6;
        public static int C1;
        public static int C2 = 10;
        public static int C3 = 18;
        public static int C4;
        public static int C5 = 5;
        public static int C6 = 13;
        public static int C7 = 35;
        public static int D = 13;
        public static int D0 = 7;
        public static int D1 = 1;
        public static int D2 = 11;
        public static int D3 = 19;
        public static int D4 = 1;
        public static int D5 = 6;
        public static int D6 = 14;
        public static int D7 = 36;
        public static int E = 14;
        public static int E0 = 8;
        public static int E1 = 2;
        public static int E2 = 12;
        public static int E3 = 21;
        public static int E4 = 2;
        public static int E5 = 7;
        public static int E6 = 15;
        public static int E7 = 37;
        public static int F = 15;
        public static int F0 = 9;
        public static int F1 = 3;
        public static int F2 = 15;
        public static int F3 = 22;
        public static int F4 = 3;
        public static int F5 = 8;
        public static int F6 = 16;
        public static int F7 = 38;
        public static int G = 16;
        public static int G0 = 10;
        public static int G1 = 4;
        public static int G2 = 16;
        public static int G3 = 23;
        public static int G5 = 9;
        public static int G6 = 17;
        public static int G7 = 39;
        public static int H = 17;
        public static int H0 = 11;
        public static int H1 = 5;
        public static int H4;
        public static int H6 = 18;
        public static int H7 = 40;
        public static int I = 18;
        public static int I0 = 12;
        public static int I1 = 6;
        public static int I2;
        public static int I3;
        public static int I4 = 1;
        public static int I5;
        public static int I6 = 19;
        public static int I7 = 41;
        public static int J = 19;
        public static int J0 = 13;
        public static int J1 = 7;
        public static int J3 = 1;
        public static int J5 = 1;
        public static int J6 = 20;
        public static int J7 = 42;
        public static int K = 20;
        public static int K0 = 14;
        public static int K1 = 8;
        public static int K3 = 2;
        public static int K4;
        public static int K5 = 2;
        public static int K6 = 21;
        public static int K7 = 43;
        public static int L = 21;
        public static int L0 = 15;
        public static int L1 = 9;
        public static int L2;
        public static int L3 = 3;
        public static int L4 = 1;
        public static int L5 = 3;
        public static int L6 = 22;
        public static int L7 = 44;
        public static int M = 22;
        public static int M0 = 16;
        public static int M1 = 10;
        public static int M2 = 1;
        public static int M3 = 4;
        public static int M5 = 4;
        public static int M6 = 23;
        public static int M7 = 45;
        public static int N = 23;
        public static int N0 = 17;
        public static int N1 = 11;
        public static int N3 = 5;
        public static int N4;
        public static int N5 = 5;
        public static int N6 = 24;
        public static int N7 = 46;
        public static int O = 24;
        public static int O0 = 18;
        public static int O1 = 12;
        public static int O2;
        public static int O4 = 1;
        public static int O5 = 6;
        public static int O6 = 25;
        public static int O7 = 47;
        public static int P = 25;
        public static int P0 = 19;
        public static int P1 = 13;
        public static int P2 = 1;
        public static int P3;
        public static int P5 = 9;
        public static int P6 = 26;
        public static int P7 = 48;
        public static int Q = 26;
        public static int Q0 = 20;
        public static int Q1 = 14;
        public static int Q2 = 2;
        public static int Q3 = 2;
        public static int Q5 = 10;
        public static int Q7 = 49;
        public static int R = 27;
        public static int R0 = 21;
        public static int R1 = 15;
        public static int R3 = 4;
        public static int R4;
        public static int R6;
        public static int R7 = 50;
        public static int S0 = 22;
        public static int S1 = 16;
        public static int S3 = 7;
        public static int S4 = 1;
        public static int S5 = 2;
        public static int S7 = 51;
        public static int T0 = 23;
        public static int T1 = 17;
        public static int T4 = 2;
        public static int T5 = 3;
        public static int T6;
        public static int T7 = 52;
        public static int U0 = 24;
        public static int U1 = 18;
        public static int U3 = 1;
        public static int U4 = 3;
        public static int U5 = 4;
        public static int U6 = 1;
        public static int U7 = 53;
        public static int V0 = 25;
        public static int V1 = 19;
        public static int V2;
        public static int V3 = 2;
        public static int V4 = 4;
        public static int V5 = 5;
        public static int V6 = 2;
        public static int V7 = 54;
        public static int W;
        public static int W0 = 26;
        public static int W1 = 20;
        public static int W2 = 1;
        public static int W3 = 3;
        public static int W5 = 6;
        public static int W6 = 3;
        public static int W7 = 55;
        public static int X = 1;
        public static int X0 = 27;
        public static int X1 = 21;
        public static int X2 = 2;
        public static int X3 = 4;
        public static int X4;
        public static int X6 = 4;
        public static int X7 = 56;
        public static int Y = 2;
        public static int Y0 = 28;
        public static int Y1 = 22;
        public static int Y2 = 3;
        public static int Y3 = 5;
        public static int Y4 = 1;
        public static int Y6 = 5;
        public static int Y7 = 57;
        public static int Z = 3;
        public static int Z0 = 29;
        public static int Z1 = 23;
        public static int Z2 = 4;
        public static int Z3 = 7;
        public static int Z4 = 2;
        public static int Z6 = 6;
        public static int Z7 = 58;
        public static int a0 = 4;
        public static int a1 = 30;
        public static int a2 = 24;
        public static int a4 = 8;
        public static int a6;
        public static int a7 = 7;
        public static int a8 = 59;
        public static int b;
        public static int b0 = 5;
        public static int b1 = 31;
        public static int b2 = 25;
        public static int b4 = 9;
        public static int b5;
        public static int b6 = 1;
        public static int b7 = 8;
        public static int b8 = 60;
        public static int c = 1;
        public static int c0 = 6;
        public static int c1 = 32;
        public static int c2 = 26;
        public static int c3;
        public static int c4 = 10;
        public static int c5 = 1;
        public static int c6 = 2;
        public static int c7 = 9;
        public static int c8 = 61;
        public static int d = 2;
        public static int d0 = 7;
        public static int d1 = 33;
        public static int d2 = 27;
        public static int d3 = 1;
        public static int d5 = 2;
        public static int d6 = 3;
        public static int d7 = 10;
        public static int d8 = 62;
        public static int e = 3;
        public static int e0 = 8;
        public static int e1 = 34;
        public static int e2 = 28;
        public static int e3 = 2;
        public static int e4;
        public static int e6 = 4;
        public static int e7 = 11;
        public static int e8 = 65;
        public static int f = 4;
        public static int f0 = 9;
        public static int f1 = 35;
        public static int f2 = 29;
        public static int f3 = 3;
        public static int f4 = 1;
        public static int f5;
        public static int f6 = 5;
        public static int f7 = 12;
        public static int f8 = 66;
        public static int g = 5;
        public static int g0 = 10;
        public static int g1 = 36;
        public static int g2 = 30;
        public static int g3 = 4;
        public static int g4 = 2;
        public static int g5 = 1;
        public static int g6 = 6;
        public static int g7 = 13;
        public static int g8 = 67;
        public static int h = 6;
        public static int h0 = 11;
        public static int h1 = 37;
        public static int h2 = 31;
        public static int h3 = 5;
        public static int h4 = 3;
        public static int h5 = 2;
        public static int h6 = 7;
        public static int h7 = 14;
        public static int h8 = 68;
        public static int i = 7;
        public static int i0 = 12;
        public static int i1 = 39;
        public static int i2 = 32;
        public static int i3 = 6;
        public static int i4 = 4;
        public static int i5 = 3;
        public static int i6 = 8;
        public static int i7 = 15;
        public static int i8 = 69;
        public static int j = 8;
        public static int j0 = 13;
        public static int j1 = 40;
        public static int j4 = 5;
        public static int j5 = 4;
        public static int j6 = 9;
        public static int j7 = 16;
        public static int j8 = 70;
        public static int k0 = 14;
        public static int k1 = 41;
        public static int k2;
        public static int k3;
        public static int k4 = 6;
        public static int k7 = 17;
        public static int k8 = 71;
        public static int l0 = 15;
        public static int l2 = 1;
        public static int l3 = 1;
        public static int l4 = 7;
        public static int l6;
        public static int l7 = 18;
        public static int l8 = 72;
        public static int m;
        public static int m0 = 16;
        public static int m1;
        public static int m3 = 2;
        public static int m4 = 8;
        public static int m7 = 19;
        public static int m8 = 73;
        public static int n = 1;
        public static int n0 = 17;
        public static int n1 = 1;
        public static int n3 = 3;
        public static int n4 = 9;
        public static int n7 = 20;
        public static int n8 = 74;
        public static int o = 2;
        public static int o0 = 18;
        public static int o1 = 2;
        public static int o3 = 4;
        public static int o7 = 21;
        public static int p0 = 19;
        public static int p1 = 3;
        public static int p2;
        public static int p3 = 5;
        public static int p5;
        public static int p6;
        public static int p7 = 22;
        public static int p8;
        public static int q;
        public static int q0 = 20;
        public static int q1 = 4;
        public static int q2 = 1;
        public static int q3 = 6;
        public static int q4;
        public static int q6 = 1;
        public static int q7 = 23;
        public static int q8 = 1;
        public static int r = 1;
        public static int r0 = 21;
        public static int r1 = 5;
        public static int r3 = 7;
        public static int r4 = 1;
        public static int r6 = 2;
        public static int r7 = 24;
        public static int r8 = 2;
        public static int s = 2;
        public static int s0 = 22;
        public static int s1 = 6;
        public static int s2;
        public static int s3 = 8;
        public static int s4 = 2;
        public static int s6 = 3;
        public static int s7 = 25;
        public static int t = 3;
        public static int t0 = 24;
        public static int t2 = 1;
        public static int t3 = 9;
        public static int t4 = 3;
        public static int t5;
        public static int t6 = 4;
        public static int t7 = 26;
        public static int t8;
        public static int u = 4;
        public static int u2 = 2;
        public static int u3 = 10;
        public static int u4 = 4;
        public static int u6 = 5;
        public static int u7 = 27;
        public static int u8 = 1;
        public static int v = 5;
        public static int v0;
        public static int v1;
        public static int v2 = 3;
        public static int v3 = 11;
        public static int v4 = 6;
        public static int v6 = 6;
        public static int v7 = 28;
        public static int v8 = 2;
        public static int w = 6;
        public static int w1 = 1;
        public static int w2 = 4;
        public static int w3 = 12;
        public static int w4 = 7;
        public static int w6 = 7;
        public static int w7 = 29;
        public static int w8 = 3;
        public static int x = 7;
        public static int x0;
        public static int x2 = 5;
        public static int x3 = 13;
        public static int x4 = 8;
        public static int x5;
        public static int x6 = 8;
        public static int x7 = 30;
        public static int x8 = 4;
        public static int y = 8;
        public static int y0 = 1;
        public static int y1;
        public static int y2 = 6;
        public static int y3 = 14;
        public static int y4 = 9;
        public static int y5 = 1;
        public static int y6 = 9;
        public static int y7 = 31;
        public static int y8 = 5;
        public static int z = 9;
        public static int z0 = 3;
        public static int z1 = 1;
        public static int z2 = 7;
        public static int z3 = 15;
        public static int z4 = 10;
        public static int z5 = 2;
        public static int z6 = 10;
        public static int z7 = 32;
        public static int z8 = 6;
        public static int[] a = {16842964, 16843919, 16844096, 2130969155, 2130969215, 2130969586, 2130969587,
                2130969588, 2130970148};
        public static int[] k = {2130970139, 2130970140, 2130970144, 2130970145};
        public static int[] l = {2130969581, 2130969582, 2130969583};
        public static int[] p = {2130968658, 2130968670, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685,
                2130968686, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694,
                2130968695, 2130968696, 2130968697, 2130968698, 2130969404, 2130969405, 2130969499, 2130969703,
                2130969712, 2130969836, 2130969844, 2130970433, 2130970434};
        public static int[] S = {16843065, 2130969388, 2130969434, 2130969437, 2130969442, 2130969725, 2130970050,
                2130970055, 2130970383, 2130970386, 2130970403, 2130970450, 2130970456, 2130970458, 2130970459,
                2130970460};
        public static int[] T = {2130968627, 2130968679, 2130969155, 2130969249, 2130969250, 2130969251, 2130969252,
                2130969253, 2130969254, 2130969255, 2130969392, 2130969718, 2130969823, 2130969860, 2130969862,
                2130969863, 2130969951};
        public static int[] U = {16843072, 2130968940, 2130969460, 2130970005, 2130970016};
        public static int[] V = {16843039, 16843040, 16843840, 2130968679, 2130968705, 2130968706, 2130968707,
                2130968708, 2130968709, 2130968710, 2130968712, 2130968713, 2130968714, 2130968715, 2130969342,
                2130969641, 2130969642, 2130969643, 2130969860, 2130969862, 2130969863, 2130969867, 2130970005,
                2130970016, 2130970049};
        public static int[] u0 = {2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 2130968775,
                2130968776, 2130968777, 2130968778, 2130968779};
        public static int[] w0 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968790,
                2130968791, 2130968795, 2130968796, 2130968799, 2130968800, 2130968801, 2130968803, 2130968804,
                2130968805, 2130968806, 2130968807, 2130968808, 2130968809, 2130968814, 2130968815, 2130968816,
                2130968818, 2130968835, 2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130968841,
                2130969193, 2130969389, 2130969412, 2130969418, 2130969957, 2130970005, 2130970016, 2130970066,
                2130970279, 2130970294};
        public static int[] l1 = {2130968789, 2130968810, 2130968811, 2130968812, 2130969999, 2130970086, 2130970088};
        public static int[] t1 = {2130969433, 2130969436, 2130969438, 2130969440, 2130969441};
        public static int[] u1 = {2130968831, 2130968834};
        public static int[] x1 = {2130968832, 2130969675, 2130970000};
        public static int[] B1 = {2130968847, 2130968848, 2130968849, 2130968850, 2130968851, 2130968852, 2130968981,
                2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233,
                2130969234, 2130969235, 2130969236, 2130969248, 2130969333, 2130969711, 2130969979, 2130969981,
                2130970149, 2130970161, 2130970163, 2130970349, 2130970351, 2130970352, 2130970359, 2130970361,
                2130970364, 2130970369};
        public static int[] j2 = {2130969511, 2130969512};
        public static int[] m2 = {2130968679, 2130969860, 2130969867};
        public static int[] n2 = {2130968846, 2130969155, 2130969238, 2130969239, 2130969389, 2130970066, 2130970077};
        public static int[] o2 = {2130968703, 2130968704};
        public static int[] r2 = {16842766, 2130968679, 2130968680, 2130968719, 2130969155, 2130969193, 2130969256,
                2130969257, 2130969389, 2130969410, 2130969709, 2130969922, 2130969957, 2130970005, 2130970016,
                2130970066, 2130970426};
        public static int[] H2 = {2130968703};
        public static int[] J2 = {2130968679, 2130969639, 2130969641, 2130969642, 2130969643};
        public static int[] K2 = {2130969401, 2130969592};
        public static int[] N2 = {16843017, 16843264, 2130969335};
        public static int[] R2 = {2130969639, 2130969641, 2130969642, 2130969643, 2130969860, 2130969862, 2130969863,
                2130969865, 2130969867};
        public static int[] S2 = {2130969432, 2130969439, 2130970399, 2130970401, 2130970402};
        public static int[] T2 = {2130968948, 2130968949, 2130968964, 2130969437, 2130969441};
        public static int[] U2 = {2130968672, 2130968673, 2130968674, 2130968675, 2130968679};
        public static int[] a3 = {2130969644, 2130969645, 2130969646, 2130969647, 2130969648, 2130969649};
        public static int[] b3 = {16843296, 16843916, 2130969127, 2130970080, 2130970081, 2130970082, 2130970083};
        public static int[] j3 = {16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968679,
                2130968680, 2130968991, 2130969155, 2130969411, 2130969413, 2130969415, 2130969416, 2130969419,
                2130969420, 2130969852, 2130969957, 2130970005, 2130970016, 2130970152, 2130970153, 2130970368};
        public static int[] H3 = {16842766, 16843027, 2130968753, 2130969445, 2130970005, 2130970016};
        public static int[] O3 = {16842766, 16843027, 2130968788, 2130969445, 2130969999, 2130970005, 2130970016,
                2130970088};
        public static int[] T3 = {16843277, 2130968679, 2130969059, 2130969060, 2130969063, 2130969064, 2130969830,
                2130969938, 2130970504, 2130970505, 2130970506};
        public static int[] d4 = {16843191, 16843192, 16843193, 16843194, 2130969457, 2130969471, 2130969472,
                2130969479, 2130969480, 2130969485};
        public static int[] o4 = {16843237, 2130968764, 2130968790, 2130968792, 2130968793, 2130968794, 2130968795,
                2130969957, 2130970005, 2130970016, 2130970141, 2130970152, 2130970153};
        public static int[] p4 = {16843015, 2130968745, 2130968747, 2130968749, 2130968750, 2130968756, 2130968780,
                2130968797, 2130969197, 2130969204, 2130970428};
        public static int[] A4 = {2130970142, 2130970143};
        public static int[] B4 = {2130969088, 2130969093, 2130969094, 2130969096, 2130969501};
        public static int[] G4 = {2130968756, 2130970428};
        public static int[] J4 = {2130970005, 2130970016};
        public static int[] M4 = {2130969050, 2130970151};
        public static int[] P4 = {2130970306, 2130970307, 2130970308, 2130970309, 2130970388, 2130970389, 2130970390};
        public static int[] Q4 = {16843958, 16844144, 16844159, 2130969325, 2130969590};
        public static int[] W4 = {16842804, 16844159, 2130969590};
        public static int[] a5 = {2130968679, 2130968833, 2130969490};
        public static int[] e5 = {2130969612, 2130969614, 2130969823, 2130970162, 2130970350};
        public static int[] k5 = {16843093, 16843097, 16843173, 2130969216, 2130969217, 2130969218, 2130969219,
                2130969220, 2130969223, 2130969237, 2130969640, 2130970005};
        public static int[] l5 = {2130968616, 2130968679, 2130969155, 2130969402, 2130969403, 2130969414, 2130969455,
                2130969456, 2130969458, 2130969461, 2130969463, 2130969464, 2130969468, 2130969469, 2130969470,
                2130969482, 2130969483, 2130969484, 2130969485, 2130969494, 2130969495, 2130969498, 2130969715,
                2130969717};
        public static int[] m5 = {2130968845, 2130968973, 2130969215, 2130969222, 2130969224, 2130969225, 2130969378,
                2130969379, 2130969466, 2130969478, 2130969719, 2130969860, 2130969865, 2130969867, 2130969983,
                2130970005, 2130970016, 2130970159};
        public static int[] n5 = {16842931, 16842964, 16842973, 16843039, 2130968722, 2130969093, 2130969094,
                2130969125, 2130969155, 2130969190, 2130969378, 2130969456, 2130969459, 2130969462, 2130969463,
                2130969464, 2130969465, 2130969470, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475,
                2130969476, 2130969477, 2130969481, 2130969483, 2130969485, 2130969486, 2130969717, 2130970005,
                2130970016, 2130970136, 2130970155, 2130970156, 2130970157, 2130970158, 2130970377};
        public static int[] o5 = {2130969675};
        public static int[] q5 = {2130969728, 2130970431};
        public static int[] r5 = {2130969447};
        public static int[] s5 = {2130968711};
        public static int[] u5 = {16842804, 16843039, 16843087, 16843088, 2130968679, 2130969067, 2130969069,
                2130969155, 2130969334, 2130969390, 2130969586, 2130969587, 2130969823, 2130970152, 2130970153,
                2130970276, 2130970348};
        public static int[] v5 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968645,
                2130968646, 2130968661, 2130968668, 2130968679, 2130968835, 2130968939, 2130969068, 2130969343,
                2130969378, 2130969390, 2130969421, 2130969503, 2130969933, 2130969934, 2130969984, 2130969985,
                2130969986, 2130970160, 2130970170, 2130970427, 2130970442};
        public static int[] w5 = {2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968992, 2130968993,
                2130968994, 2130968995, 2130968996};
        public static int[] H5 = {2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980,
                2130970005, 2130970016, 2130970152, 2130970153};
        public static int[] R5 = {16843039, 16843040, 16843840, 2130968679, 2130968705, 2130968985, 2130970005,
                2130970016};
        public static int[] X5 = {16842766, 16842788, 16842948, 16843078, 16843486, 16843487, 2130968781, 2130969370,
                2130969371, 2130969493, 2130969496, 2130969729, 2130970303, 2130970304, 2130970305, 2130970310,
                2130970311, 2130970312, 2130970316, 2130970317, 2130970318, 2130970319, 2130970320, 2130970324,
                2130970325, 2130970326, 2130970327, 2130970383, 2130970384, 2130970385, 2130970387, 2130970391,
                2130970392, 2130970393, 2130970394, 2130970395, 2130970396, 2130970397, 2130970398, 2130970400,
                2130970402};
        public static int[] Y5 = {2130970098, 2130970099, 2130970100};
        public static int[] Z5 = {16843039, 2130968614, 2130968649, 2130968676, 2130968679, 2130968680, 2130969155,
                2130969701, 2130970005, 2130970016};
        public static int[] k6 = {2130970488};
        public static int[] m6 = {2130970428};
        public static int[] n6 = {16842754, 16842994, 16843087};
        public static int[] o6 = {2130970182, 2130970183, 2130970184, 2130970185, 2130970186, 2130970187, 2130970188,
                2130970189, 2130970190, 2130970192, 2130970193, 2130970194, 2130970195, 2130970196, 2130970197,
                2130970198, 2130970199, 2130970200, 2130970201, 2130970202, 2130970203, 2130970204, 2130970206,
                2130970207, 2130970209, 2130970210, 2130970211};
        public static int[] Q6 = {2130970284};
        public static int[] S6 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968727,
                2130968728, 2130968729, 2130968730, 2130968731, 2130968732, 2130968733, 2130968734, 2130968735,
                2130968736, 2130968737, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002,
                2130969037, 2130969038, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187,
                2130969188, 2130969189, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203,
                2130969205, 2130969206, 2130969221, 2130969384, 2130969385, 2130969386, 2130969387, 2130969393,
                2130969394, 2130969395, 2130969396, 2130969397, 2130969872, 2130969873, 2130969874, 2130969875,
                2130969876, 2130969891, 2130969892, 2130969893, 2130969917, 2130969918, 2130969919, 2130970005,
                2130970016, 2130970129, 2130970130, 2130970131, 2130970132, 2130970133, 2130970134, 2130970135,
                2130970167, 2130970168, 2130970169};
        public static int[] o8 = {16842804, 2130969191, 2130969192};
        public static int[] s8 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968679,
                2130970064};
    }

    public static final class xml {
    }
}
