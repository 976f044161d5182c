/*
 * Enumerates two-character brand codes plus an unknown constant; constants carry no data beyond
 * their names.
 */
package it.belneza.generic.data;

public enum Brand {
	AG, AP, AR, AU, AV, BE, BP, BZ, CA, CB, CC, CF, CL, CO, DA, EP, ER, ES, EW, EY, FG, F2, FL, GA, GP, H6, IC, IE, IN, IP, IS, KT, LO, ME, MI, MO, MP, NO, NP, OI, OM, PA, PE, Q8, QP, RA, RE, SC, SF, SH, SM, SP, TA, TE, TO, unknown, VE, XC, XO;
	
}
