/*
 * Supplies an AbsListView, such as a grid, with Font Awesome icons: each position maps to one
 * string resource id in a fixed array, and getView turns that id into a FontDrawable shown in a
 * padded, fixed-height ImageView. The constructor converts a 70 dp height and an 8 dp padding to
 * pixels once, and every row reuses those values. Drawables are looked up in the shared
 * FontAwesomeCachedDrawableMap singleton under a key built from the resource id. Only on a miss is
 * a drawable built, tinted and stored, so the tint is applied once per id and later rows reuse the
 * stored drawable. getItem exposes the resource entry name rather than the drawable.
 */
package com.dorsalia.events.planner.calendar.sticker;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.dorsalia.events.planner.calendar.R;
import com.dorsalia.events.planner.calendar.util.GraphicUtils;

import info.androidhive.fontawesome.FontDrawable;

/**
 * Adapter with a single view type whose rows are all ImageViews, which is what lets getView cast
 * any recycled view straight back to ImageView.
 */
public class FontAwesomeAdapter extends BaseAdapter {
    // String resource ids of the Font Awesome icons offered by this adapter
    public static final Integer[] iconResourceIds = {R.string.E9, R.string.Og, R.string.hj, R.string.G3, R.string.qb, R.string.i7, R.string.A1, R.string.pa, R.string.F5, R.string.ki, R.string.Y2, R.string.se, R.string.d6, R.string.f6,R.string.Z1,R.string.e4, R.string.p7, R.string.r7, R.string.U2, R.string.n4, R.string.Qg, R.string.eb, R.string.D4, R.string.y9, R.string.d9, R.string.b9, R.string.f9, R.string.Z8, R.string.y4,R.string.kf,R.string.Jg,R.string.L5,R.string.mb,R.string.c1,R.string.S9,R.string.Xd,R.string.x3,R.string.dg,R.string.z7, R.string.Zb,R.string.Fa,R.string.Y1,R.string.Rd,R.string.rc,R.string.c3,R.string.Bf,R.string.r4,R.string.A2,R.string.G2,R.string.E2,R.string.p6,R.string.q6,R.string.gi,R.string.ei,R.string.ph,R.string.Ec,R.string.C2,R.string.r5,R.string.P1,R.string.L6,R.string.V6,R.string.B6,R.string.N6,R.string.E6,R.string.s6,R.string.u6,R.string.T6,R.string.w6,R.string.kb,R.string.gd,R.string.E7,R.string.Pc,R.string.d1,R.string.A4,R.string.K3,R.string.Tc, R.string.Vc,R.string.Zg,
            R.string.I3,R.string.Z9,R.string.j9,R.string.V8,R.string.l9,R.string.S8,R.string.n9,R.string.h9,R.string.X8,
            R.string.He,R.string.g2,R.string.e2,R.string.j2,R.string.b2,R.string.Ib,R.string.f4,R.string.pd,R.string.bh,R.string.r9,
            R.string.M5,R.string.G,R.string.I,R.string.mj,R.string.ja,R.string.la,R.string.mk,R.string.ok,R.string.qk,R.string.og,R.string.Hi,R.string.ra,R.string.C3,R.string.i0,R.string.k0,R.string.m0,R.string.o0,
            R.string.J7,R.string.wc,R.string.kk,R.string.i4,R.string.hg,R.string.c0,R.string.h5,R.string.n7,R.string.A7,R.string.e8,R.string.g8,R.string.h8,R.string.j8,R.string.l8,R.string.n8,R.string.q8,R.string.s8,R.string.u8,R.string.w8,R.string.y8,R.string.A8,R.string.C8,R.string.E8,
            R.string.Ia,R.string.Ja,R.string.Ma,R.string.Ua,R.string.Va,R.string.Ya,R.string.ab,R.string.ac,R.string.cc,
            R.string.df,R.string.ff,R.string.eg,R.string.sh,R.string.pi,R.string.R7, R.string.Mc, R.string.uf, R.string.G9, R.string.Vg,R.string.Dj,
            R.string.Z6,R.string.Uh,R.string.Wh,R.string.Vh,R.string.b3,R.string.mi,R.string.tf,R.string.sf,R.string.he,R.string.Rf,R.string.a4,R.string.P9,R.string.H3,R.string.Qe,R.string.u5,R.string.ta,R.string.Ge,R.string.zh,R.string.rb,R.string.xb, R.string.k7,R.string.C9,R.string.Xj,R.string.Vj,R.string.Yj, R.string.re, R.string.Q0,R.string.Hh,R.string.Ih,
            R.string.z1, R.string.B1, R.string.ne,R.string.n2,R.string.v7,R.string.q1, R.string.za, R.string.Sh,R.string.Th, R.string.O,R.string.M,R.string.P, R.string.N,R.string.tb,     R.string.ad,R.string.ua,R.string.Sj, R.string.qa, R.string.Mb,
            R.string.K,R.string.oi, R.string.G5, R.string.Wg,R.string.i6, R.string.L0,R.string.Td,R.string.rd, R.string.dh,R.string.x7,R.string.j6,R.string.Xg,R.string.I5,R.string.s3,R.string.t3,R.string.Vd,R.string.pc, R.string.li, R.string.Z2,R.string.te,R.string.xa,R.string.I4,
            R.string.O0,R.string.v0,R.string.w0,R.string.x0,R.string.u0,R.string.Af,R.string.a6,R.string.u4, R.string.Wd,R.string.qc,R.string.C0,R.string.W5,R.string.N7,
            R.string.db,R.string.e7,R.string.h6,R.string.g6,R.string.Y5,R.string.Qd,R.string.a2,R.string.Ce,R.string.m4,R.string.Fb,R.string.u3,R.string.r3,R.string.Ne,R.string.Kf,R.string.u7,R.string.s7,R.string.V2,R.string.m2,R.string.Ea,R.string.b4,R.string.p4,R.string.Sg,R.string.ii,R.string.Ni,R.string.gj,R.string.fb,R.string.Hd,R.string.Id,R.string.fj,R.string.E4,
            R.string.Ue,R.string.z9,R.string.R1, R.string.O2,R.string.e9, R.string.c9, R.string.g9, R.string.a9,R.string.r0, R.string.s0, R.string.t0, R.string.q0,R.string.Y7,R.string.wk,R.string.Kh,R.string.a7,R.string.K1,R.string.z0,R.string.Ij,
            R.string.ob,R.string.S3,R.string.m7,R.string.O4,R.string.z4,R.string.id,R.string.lf,R.string.Mg,R.string.R0, R.string.ub,R.string.sb,R.string.jh, R.string.Yi,R.string.Bh,R.string.Eb,
            R.string.Si,R.string.yc,R.string.x2,R.string.I2,R.string.y2,R.string.z2,R.string.d4,R.string.Bg,R.string.yg,R.string.Cg,R.string.P5,R.string.aj,R.string.I7,R.string.r1,R.string.Uf,R.string.Xi,R.string.od,R.string.nb, R.string.vj,R.string.Yg,R.string.oh, R.string.f1,R.string.Z3,R.string.U9, R.string.R,R.string.Yb,R.string.o6,R.string.b1,R.string.L8,R.string.Yd,
            R.string.V,R.string.W,R.string.X, R.string.U, R.string.Z,R.string.a0,R.string.b0, R.string.Y,R.string.S4,R.string.Ta,R.string.Eh,R.string.vc,R.string.we,R.string.xe, R.string.Gg,R.string.z3,R.string.gg,R.string.C7,R.string.ec,R.string.G7,R.string.Ga,
            R.string.j7, R.string.Rh,R.string.Y3,R.string.Je,R.string.vb,R.string.G4,R.string.X3,R.string.dj, R.string.ue,
            R.string.ya,R.string.X5, R.string.rh,R.string.lh,R.string.S5,R.string.qe, R.string.nc,R.string.mc,R.string.i2,R.string.d7, R.string.Se,R.string.o3,R.string.p3,R.string.q3,
            R.string.n3,R.string.T,R.string.ej,R.string.S1,R.string.J5,R.string.K5,R.string.Ve,R.string.Sd,R.string.sc,R.string.d3,R.string.yd,R.string.Cf,
            R.string.s4,R.string.B2,R.string.H2,R.string.F2,R.string.U5,R.string.ge,R.string.l5,R.string.cf,R.string.yk,R.string.We,R.string.vk, R.string.R6, R.string.r6, R.string.ug,R.string.vg, R.string.wg,R.string.xg, R.string.zg, R.string.Ag,R.string.hi, R.string.fi,R.string.n6,R.string.Hb, R.string.qh, R.string.Fc,R.string.g0, R.string.O1, R.string.D2,R.string.s5, R.string.hk,R.string.pb, R.string.Eg, R.string.Q5, R.string.cj,
            R.string.b8, R.string.Qa,R.string.k6,R.string.Q1,R.string.v3,R.string.sd,R.string.M4,R.string.N4, R.string.Ee, R.string.w2,R.string.Lh, R.string.Mi, R.string.P4, R.string.M6,R.string.W6,R.string.C6,R.string.O6,R.string.F6,R.string.t6,R.string.v6,R.string.U6,R.string.x6,R.string.lb,R.string.y3,R.string.hd,R.string.M9,R.string.A9,R.string.kd,
            R.string.cg,R.string.yf,R.string.zf,R.string.s1,R.string.F7,R.string.Ui,R.string.j1,R.string.Ud,R.string.Qc,R.string.ik, R.string.X1, R.string.e1, R.string.Li, R.string.B4,R.string.D0,R.string.e6, R.string.cd,R.string.l1,R.string.T2,R.string.X2,R.string.W2,R.string.ri, R.string.si,R.string.i1,R.string.V1,R.string.L3,R.string.Df, R.string.L2,R.string.K2,R.string.Ff,R.string.Aj,R.string.Ic, R.string.ih, R.string.H9, R.string.Oj,R.string.Sb, R.string.hc, R.string.Gi, R.string.Fi,
            R.string.Mj,R.string.Rb,R.string.Nj,R.string.Ub,R.string.Vb,R.string.Tb,R.string.Oc,R.string.L7, R.string.wf, R.string.zj, R.string.Gj,R.string.a1,R.string.Di, R.string.mh,R.string.W0,R.string.Z0,R.string.X0,R.string.Y0,R.string.V0,R.string.Kc,R.string.ga,R.string.Uc,R.string.Wc,R.string.ah,R.string.J3,R.string.N0,R.string.da,R.string.ba,R.string.aa,R.string.ca,R.string.k9,R.string.W8,R.string.m9,R.string.T8,R.string.o9,R.string.i9,R.string.Y8,R.string.Bi,R.string.Ie,R.string.Vi,R.string.h2,R.string.f2,R.string.k2,R.string.c2,R.string.va,R.string.Nb,R.string.Ob,R.string.Pb,R.string.g4,R.string.qd,R.string.ch,
            R.string.If,R.string.Jf,R.string.v9,R.string.Dd,
            R.string.bj,R.string.o1,R.string.G0,R.string.Jd,R.string.G1,R.string.B0,R.string.S,R.string.Q4,R.string.Of,R.string.Cb,R.string.s9,R.string.N5,R.string.H,R.string.J,R.string.nj,R.string.ka,R.string.na,R.string.Zh,R.string.di,R.string.ai,R.string.bi,R.string.Yh,R.string.Lf,R.string.U0,R.string.Zd,R.string.nk,R.string.pk,R.string.rk,R.string.jc,R.string.pg,R.string.Jj,R.string.Kj,
            R.string.Zi, R.string.Ii,R.string.yh,R.string.eh,R.string.Pf,R.string.Nf,R.string.Fe, R.string.ce,R.string.sa,R.string.zd,R.string.xd,R.string.ud, R.string.yb,R.string.zb, R.string.Ab, R.string.Bb,
            R.string.Z5, R.string.F3, R.string.y0, R.string.A0,R.string.j0,R.string.l0,R.string.n0,R.string.p0,R.string.b6,R.string.c6,R.string.V5,
            R.string.M3,R.string.V3,R.string.K7, R.string.ib,R.string.jb,R.string.wb,R.string.Lb,R.string.lc, R.string.uc,R.string.xc,R.string.Gd,R.string.fe, R.string.Ke, R.string.Ef, R.string.Dh, R.string.Gh, R.string.ji, R.string.jj, R.string.lk, R.string.S0,
            R.string.T0,R.string.C1, R.string.m3, R.string.f3, R.string.g3, R.string.h3, R.string.i3, R.string.j3, R.string.k3, R.string.l3, R.string.B5, R.string.w7, R.string.Z7,R.string.N9,R.string.ve,R.string.Kg,R.string.Ch,R.string.Uj,R.string.Q,R.string.P0,R.string.E1,R.string.F1,R.string.J1,
            R.string.T1, R.string.r2, R.string.D3, R.string.E3, R.string.U4,R.string.j5,R.string.n5,R.string.m5, R.string.K6, R.string.J6,R.string.f7, R.string.T9, R.string.V9, R.string.ma,R.string.Sc, R.string.fd, R.string.Ld,R.string.le, R.string.ke, R.string.oe, R.string.Gf, R.string.lg,R.string.Ah, R.string.Fh, R.string.ci, R.string.Pj, R.string.Qj, R.string.dk, R.string.gk,R.string.xk,
            R.string.D1, R.string.j4, R.string.l4, R.string.C4, R.string.o5, R.string.t5, R.string.Q8, R.string.P8, R.string.R8, R.string.q9, R.string.p9,
            R.string.jd, R.string.Bd, R.string.Kd, R.string.Oe, R.string.Te, R.string.vf, R.string.Qf, R.string.ig, R.string.Jh,R.string.Oi, R.string.Qi,
            R.string.Rj,R.string.uk,R.string.ij,R.string.kj,R.string.lj,R.string.oj,R.string.pj,R.string.qj,R.string.rj,R.string.sj,
            R.string.uj, R.string.wj,R.string.xj, R.string.Bj, R.string.Cj,R.string.Ej, R.string.Fj, R.string.Hj, R.string.n1, R.string.x1, R.string.L1, R.string.M1,R.string.Q2,R.string.R2,
            R.string.w3,R.string.c4,R.string.q4,R.string.J4,R.string.K4,R.string.b5,R.string.X4,R.string.Y4,R.string.Z4,R.string.a5,R.string.c5,R.string.d5,R.string.g5,R.string.p5,R.string.q5,R.string.R5, R.string.m6,R.string.y7,R.string.H7,R.string.T7,R.string.d8,
            R.string.c8, R.string.I9,R.string.wa,R.string.Oa,R.string.hb,R.string.gb,R.string.fc, R.string.kc,R.string.Ac, R.string.zc, R.string.Cc,R.string.Bc,R.string.Rc, R.string.ed,
            R.string.ld,R.string.Ed, R.string.pe,R.string.De, R.string.Re,R.string.Ze,R.string.Xe,R.string.Ye,R.string.af,
            R.string.mf, R.string.nf, R.string.Hf,R.string.Zf,R.string.kg,R.string.gh, R.string.fh, R.string.hh, R.string.kh,
            R.string.vi,R.string.Ti,R.string.bk, R.string.ck,R.string.d0, R.string.h0, R.string.E0, R.string.H0, R.string.K0, R.string.g1, R.string.u1, R.string.N1, R.string.U1, R.string.q2, R.string.a3, R.string.W3, R.string.v4, R.string.x4,
            R.string.w4, R.string.F4, R.string.e5, R.string.i5, R.string.v5,
            R.string.y5,R.string.z5,R.string.l6,R.string.y6,R.string.A6,R.string.D6, R.string.G6,R.string.I6,R.string.H6, R.string.P6, R.string.Q6, R.string.S6,R.string.Y6, R.string.X6, R.string.b7,R.string.g7,R.string.o7,R.string.B7,R.string.Q7,R.string.U7,R.string.V7,R.string.W7,R.string.f8,R.string.p8,R.string.i8,R.string.k8,R.string.m8,R.string.o8,R.string.r8,R.string.t8,R.string.v8,R.string.x8,R.string.z8,R.string.B8,R.string.D8,R.string.F8,R.string.G8,R.string.J8, R.string.B9, R.string.D9,R.string.J9,
            R.string.W9, R.string.Y9, R.string.Ba,R.string.La, R.string.Ka,R.string.Na,R.string.Xa,R.string.Wa,R.string.Za,R.string.bb,
            R.string.Db,R.string.Kb,R.string.Jb,R.string.Qb,R.string.Xb,R.string.bc,R.string.dc,R.string.Dc,
            R.string.Gc,R.string.dd,R.string.md,R.string.vd,R.string.wd, R.string.Ad,R.string.Od,R.string.Pd,R.string.me,R.string.ef,
            R.string.gf, R.string.Mf, R.string.Sf, R.string.fg,R.string.tg, R.string.Dg, R.string.Hg,R.string.Ig,
            R.string.Ng, R.string.Rg,R.string.nh,R.string.th,R.string.uh, R.string.vh,R.string.wh,R.string.ni,R.string.qi,
            R.string.xi, R.string.Wi, R.string.Lj, R.string.fk, R.string.tk, R.string.L, R.string.f0, R.string.F0, R.string.t1,
            R.string.y1, R.string.H1, R.string.s2,R.string.t2,R.string.u2,R.string.v2,R.string.S2,R.string.f5, R.string.x5,R.string.Ra,
            R.string.cb,R.string.oc,R.string.Xc, R.string.ee,R.string.xf, R.string.Ug, R.string.Nh,
            R.string.Mh, R.string.Xh,R.string.Ci, R.string.Pi,R.string.Ri,
            R.string.F,R.string.e0,R.string.h1, R.string.W1,R.string.A3,R.string.h4,R.string.o4,R.string.H4,
            R.string.T4, R.string.O5,R.string.q7, R.string.t7,R.string.D7,
            R.string.a8,R.string.O8,R.string.x9,R.string.Aa,R.string.Ca,
            R.string.Da, R.string.Ha,R.string.Pa,R.string.Gb, R.string.gc,
            R.string.Hc,R.string.Yc,R.string.nd,R.string.td,R.string.Nd, R.string.be,R.string.ae,R.string.ie,R.string.je, R.string.ye,R.string.qf, R.string.rf, R.string.sg,R.string.Lg, R.string.Pg, R.string.Tg,
            R.string.xh, R.string.yi, R.string.zi,R.string.Tj,R.string.Wj,R.string.zk,R.string.m1, R.string.v1,R.string.o2, R.string.N2,
            R.string.P2, R.string.P3, R.string.U3, R.string.V4,R.string.W4,R.string.k5, R.string.w5,
            R.string.A5, R.string.E5,R.string.z6, R.string.h7,R.string.M7,R.string.N8,R.string.t9, R.string.w9,R.string.K9,R.string.L9, R.string.R9,R.string.ea,R.string.fa,R.string.Wb, R.string.Jc,R.string.Nc,R.string.Zc,R.string.Pe,R.string.bf, R.string.of, R.string.Yf, R.string.ag,R.string.Fg, R.string.ti,R.string.Ai,R.string.tj
            , R.string.ak,R.string.jk, R.string.sk, R.string.N3,R.string.O3,R.string.Q3, R.string.R3,R.string.T3,R.string.R4, R.string.l7,R.string.ic,R.string.Fd,R.string.de,R.string.Be,R.string.Le,R.string.jg,R.string.Oh,R.string.Ph,
            R.string.Zj, R.string.ek,R.string.J0, R.string.I0,R.string.k1,R.string.p1, R.string.d2,R.string.l2,R.string.p2,R.string.J2,R.string.M2,R.string.t4,R.string.D5,R.string.C5,
            R.string.T5,R.string.O7, R.string.P7,R.string.S7,R.string.X7, R.string.H8,R.string.I8,R.string.K8, R.string.F9,R.string.O9,R.string.Q9,R.string.ia,R.string.oa,R.string.tc,R.string.Lc,
            R.string.Ae, R.string.ze,R.string.Me,R.string.jf,R.string.hf,R.string.pf,R.string.Tf,R.string.Vf,R.string.Xf,R.string.Wf,R.string.bg,R.string.mg,
            R.string.ng, R.string.qg, R.string.rg,R.string.Qh,R.string.ui,R.string.wi,R.string.Ei,R.string.c7,R.string.M0,R.string.w1,R.string.I1,R.string.e3,R.string.B3,R.string.k4,R.string.L4,R.string.H5,R.string.M8, R.string.U8,R.string.u9,R.string.X9,R.string.ha,R.string.Sa,R.string.bd,R.string.Cd,R.string.Md,R.string.Ki,R.string.Ji,R.string.yj
    };

    /**
     * Held for the adapter's lifetime and used for three jobs: reading resources (entry names and
     * the tint color), constructing new ImageViews, and building FontDrawables.
     */
    public final Context context;
    /**
     * Row height in pixels, computed once from 70 dp; because it is final, a later change in
     * display metrics only takes effect in a newly created adapter.
     */
    public final int iconHeight;
    /**
     * Padding in pixels, computed once from 8 dp and applied equally to all four sides of each
     * ImageView this adapter creates.
     */
    public final int iconPadding;

    public FontAwesomeAdapter(final Context context) {
        this.context = context;

        Resources resources = context.getResources();
        // The helper's result is cast to int, which drops any fraction rather than rounding, so a
        // result of 183.75 becomes 183; the same truncation applies to the padding on the next
        // line.
        this.iconHeight = (int)GraphicUtils.dpToPixels(resources, 70);
        this.iconPadding = (int)GraphicUtils.dpToPixels(resources, 8);
    }

    @Override
    public int getCount() {
        // One row per array entry, so the positions accepted by getItem and getView run from 0 to
        // length minus one; array order alone decides which icon appears at which position.
        return iconResourceIds.length;
    }

    @Override
    public Object getItem(int position) {
        // The Integer element is unboxed here; a position outside 0 to getCount() minus one throws
        // ArrayIndexOutOfBoundsException.
        int id = iconResourceIds[position];
        // Returns the resource entry name, not the string's value: for a reference
        // R.string.x_solid it returns "x_solid". Resources throws NotFoundException if the id does
        // not resolve.
        return context.getResources().getResourceEntryName(id);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A null convertView means there is no recycled view, so a new ImageView is built and
        // given its size, scaling and padding. Recycled views already carry these settings from
        // when they were created here, so only the drawable needs replacing.
        if (convertView == null) {
            imageView = new ImageView(context);
            // AbsListView.LayoutParams are used because the parent is an AbsListView. The width
            // follows the column while the height is fixed, so every cell has the same height
            // whatever glyph it shows.
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, iconHeight));
            // FIT_CENTER scales the drawable to fit inside the padded box while keeping its aspect
            // ratio, then centers it.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        } else {
            // The cast holds because this adapter reports one view type and builds only
            // ImageViews, so any view handed back for reuse came from this method.
            imageView = (ImageView)convertView;
        }

        // Looks up the id and entry name the same way getItem does, because getView needs both:
        // the id for the cache key and the drawable, and the name for the solid check.
        int id = iconResourceIds[position];
        String iconName = context.getResources().getResourceEntryName(id);
        // The flag is derived purely from the entry name's suffix: "x_solid" gives true, while
        // "x_solid_alt" gives false because the suffix must end the name. A null name is treated
        // as not solid instead of throwing.
        boolean isSolidIcon = (iconName != null && iconName.endsWith("solid"));

        // The key is the integer id concatenated with a fixed suffix, so id 42 gives
        // "42_transparent_black_c0". Because the key depends only on the id, the solid flag and
        // tint chosen on the first build stay attached to that id for every later lookup that
        // reaches this entry.
        FontDrawable coloredIcon = FontAwesomeCachedDrawableMap.getInstance().get(id + "_transparent_black_c0");

        // A null result is treated as a cache miss, and a new drawable is built in the else
        // branch.
        if(coloredIcon != null){
            imageView.setImageDrawable(coloredIcon);
        } else {
            // The third argument is the suffix-derived solid flag, and the fourth is passed as
            // false for every icon this adapter draws.
            coloredIcon = new FontDrawable(context, id, isSolidIcon, false);
            // The tint is applied before the drawable is shown and before it is stored, so the
            // cached instance already carries the color and a hit at the lookup above can be
            // displayed without recoloring. ContextCompat.getColor resolves the color through the
            // context on all API levels.
            coloredIcon.setTextColor(ContextCompat.getColor(context, R.color.c0));
            imageView.setImageDrawable(coloredIcon);

            // Stored under the same key string used for the lookup. If the two keys ever differed,
            // every row would miss and rebuild its drawable on each call.
            FontAwesomeCachedDrawableMap.getInstance().put(id + "_transparent_black_c0", coloredIcon);
        }

        // Returns either the recycled view or the newly built one, now showing the drawable for
        // this position.
        return imageView;
    }
}
